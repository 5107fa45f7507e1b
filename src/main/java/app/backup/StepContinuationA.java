/*
 * Holds the state of a suspended runStepA call on a BackupOperations: only the label and the last
 * result.
 */
package app.backup;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuationA extends ContinuationImpl {
    public int label;
    public Object result;
    public final BackupOperations this$0;

    public StepContinuationA(BackupOperations backupOperations, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = backupOperations;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters runStepA with a null argument and this object as the continuation.
        return this.this$0.runStepA(null, this);
    }
}
