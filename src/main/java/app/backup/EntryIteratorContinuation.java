/*
 * Holds the state of a suspended collectEntries call on a CacheOperations. It keeps an
 * AppFileItem, an Iterator, a long, the label and the last result.
 */
package app.backup;

import files.AppFileItem;
import continuations.ContinuationImpl;

import java.util.Iterator;

public final class EntryIteratorContinuation extends ContinuationImpl {
    public AppFileItem L$0;
    public Iterator L$1;
    public long J$0;
    public int label;
    public Object result;
    public final CacheOperations this$0;

    public EntryIteratorContinuation(CacheOperations cacheOperations, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = cacheOperations;
    }

    @Override
    public final Object invokeSuspend(Object result) throws Exception {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters collectEntries with null for both arguments and this object as the
        // continuation.
        return this.this$0.collectEntries(null, null, this);
    }
}
