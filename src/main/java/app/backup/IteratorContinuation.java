/*
 * Holds the state of a suspended iterateEntries call on a CacheOperations. It keeps a
 * CompressState, an Iterator, the label and the last result.
 */
package app.backup;

import state.CompressState;
import continuations.ContinuationImpl;

import java.util.Iterator;

public final class IteratorContinuation extends ContinuationImpl {
    public CompressState L$0;
    public Iterator L$1;
    public int label;
    public Object result;
    public final CacheOperations this$0;

    public IteratorContinuation(CacheOperations cacheOperations, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = cacheOperations;
    }

    @Override
    public final Object invokeSuspend(Object result) throws Exception {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters iterateEntries with null for both arguments and this object as the
        // continuation.
        return this.this$0.iterateEntries(null, null, this);
    }
}
