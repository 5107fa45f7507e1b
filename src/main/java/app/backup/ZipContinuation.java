/*
 * Holds the state of a suspended runZip call on a BackupOperations. It keeps two ArrayLists, a
 * BufferedInputStream, a ZipOutputStream, a byte array, five ints and two longs, along with the
 * label and the last result.
 */
package app.backup;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.zip.ZipOutputStream;

public final class ZipContinuation extends ContinuationImpl {
    public long J$0;
    public long J$1;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public int I$4;
    public ArrayList L$0;
    public ArrayList L$1;
    public BufferedInputStream L$2;
    public ZipOutputStream L$3;
    public byte[] L$4;
    public int label;
    public Object result;
    public final BackupOperations this$0;

    public ZipContinuation(BackupOperations backupOperations, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = backupOperations;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        // Re-enters runZip with null for the three object arguments, 0L for the long, and this
        // object as the continuation.
        return this.this$0.runZip(null, null, null, 0L, this);
    }
}
