/*
 * Holds the state of a suspended trimCache call on a CacheOperations. It keeps two ints, two
 * AppFileItems and an AppFileItem array, plus the label and the last result.
 */
package app.backup;

import files.AppFileItem;
import continuations.ContinuationImpl;

public final class CacheContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public AppFileItem L$0;
    public AppFileItem L$1;
    public AppFileItem[] L$2;
    public int label;
    public Object result;
    public final CacheOperations this$0;

    public CacheContinuation(CacheOperations cacheOperations, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = cacheOperations;
    }

    @Override
    public final Object invokeSuspend(Object result) throws Exception {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters trimCache with null for both arguments and this object as the continuation.
        return this.this$0.trimCache(null, null, this);
    }
}
