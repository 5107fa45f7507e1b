/*
 * Holds the state of a suspended runStepB call on a BackupOperations. It keeps an InputStream, an
 * OutputStream, a byte array, an Object, two ints and two longs, along with the label and the last
 * result.
 */
package app.backup;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.InputStream;
import java.io.OutputStream;

public final class StepContinuationD extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public long J$0;
    public long J$1;
    public InputStream L$0;
    public OutputStream L$1;
    public byte[] L$2;
    public Object L$3;
    public int label;
    public Object result;
    public final BackupOperations this$0;

    public StepContinuationD(BackupOperations backupOperations, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = backupOperations;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters runStepB with null for both arguments and this object as the continuation.
        return this.this$0.runStepB(null, null, this);
    }
}
