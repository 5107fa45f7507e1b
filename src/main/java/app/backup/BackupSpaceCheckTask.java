/*
 * Shows one error message on the activity of the BackupProgressReporter held in the target of a
 * BackupOperations, as a two-argument suspend lambda. The label picks the message: labels 0, 1 and
 * 3 show no_free_space_xapk, label 2 shows msg_cant_get_output_file, and any other label shows
 * core_msg_cannot_write_path. invoke builds a fresh copy through create with the same label and
 * runs it at once with Unit. The result is Unit when a reporter is present and null when the
 * target is null.
 */
package app.backup;

import app.backup2.BackupProgressReporter;
import com.syleria.installer.R;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import models.BackupContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

public final class BackupSpaceCheckTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction, so one instance always shows the same message.
     */
    public final int label;
    public final BackupOperations this$0;
    public final BackupContext this$0$1;

    public BackupSpaceCheckTask(int label, Continuation completion, BackupOperations backupOperations, BackupContext backupContext) {
        super(2, completion);
        this.label = label;
        this.this$0 = backupOperations;
        this.this$0$1 = backupContext;
    }

    /**
     * Keeps labels 0 to 3 and maps every other value to 4. For example, label 7 gives a copy with
     * label 4, which still falls into the default branch of invokeSuspend.
     */
    public final Continuation create(Continuation completion, Object value) {
        switch (this.label) {
            case 0:
                return new BackupSpaceCheckTask(0, completion, this.this$0, this.this$0$1);
            case 1:
                return new BackupSpaceCheckTask(1, completion, this.this$0, this.this$0$1);
            case 2:
                return new BackupSpaceCheckTask(2, completion, this.this$0, this.this$0$1);
            case 3:
                return new BackupSpaceCheckTask(3, completion, this.this$0, this.this$0$1);
            default:
                return new BackupSpaceCheckTask(4, completion, this.this$0, this.this$0$1);
        }
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // The swapped-argument form delegates here, so both forms yield the same copy.
        return create(completion, value);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Casting scope to CoroutineScope throws ClassCastException if another object is passed
        // in.
        return ((BackupSpaceCheckTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0: {
                // Rethrows if the incoming result holds a failure, so no message is shown after an
                // earlier error.
                ResultKt.throwOnFailure(result);
                // The cast fails with ClassCastException if the target is set but is not a
                // BackupProgressReporter.
                BackupProgressReporter backupProgressReporter = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter != null) {
                    // Throws NullPointerException when the context is null, before any message is
                    // shown.
                    this.this$0$1.getClass();
                    backupProgressReporter.activity.showMessage(backupProgressReporter.activity.getString(R.string.no_free_space_xapk));
                    return Unit.INSTANCE;
                }
                // Null here tells the caller that no reporter was attached.
                return null;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                BackupProgressReporter backupProgressReporter = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter != null) {
                    this.this$0$1.getClass();
                    backupProgressReporter.activity.showMessage(backupProgressReporter.activity.getString(R.string.no_free_space_xapk));
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                BackupProgressReporter backupProgressReporter = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter != null) {
                    this.this$0$1.getClass();
                    backupProgressReporter.activity.showMessage(backupProgressReporter.activity.getString(R.string.msg_cant_get_output_file));
                    return Unit.INSTANCE;
                }
                return null;
            }
            case 3: {
                ResultKt.throwOnFailure(result);
                BackupProgressReporter backupProgressReporter = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter != null) {
                    // Labels 3 and above never read the context, so a null context does not stop
                    // them.
                    backupProgressReporter.activity.showMessage(backupProgressReporter.activity.getString(R.string.no_free_space_xapk));
                    return Unit.INSTANCE;
                }
                return null;
            }
            default: {
                ResultKt.throwOnFailure(result);
                BackupProgressReporter backupProgressReporter = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter != null) {
                    // Reached for label 4, which create produces for every label above 3.
                    backupProgressReporter.activity.showMessage(backupProgressReporter.activity.getString(R.string.core_msg_cannot_write_path));
                    return Unit.INSTANCE;
                }
                return null;
            }
        }
    }
}
