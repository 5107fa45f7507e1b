/*
 * Passes one progress value to the BackupProgressReporter in the target of a BackupOperations, as
 * a two-argument suspend lambda. Both labels do the same thing. invoke builds a fresh copy through
 * create and runs it with Unit. The result is Unit when a reporter is present and null when the
 * target is null.
 */
package app.backup;

import app.backup2.BackupProgressReporter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

public final class NotifyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Passed to updateProgress unchanged, with no range check.
     */
    public final int $progressValue;
    public final int label;
    public final BackupOperations this$0;

    public NotifyTask(BackupOperations backupOperations, int progressValue, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = backupOperations;
        this.$progressValue = progressValue;
    }

    public final Continuation create(Continuation completion, Object value) {
        // Keeps label 0 and maps every other value to 1. Since both branches match, the label does
        // not change the outcome.
        switch (this.label) {
            case 0:
                return new NotifyTask(this.this$0, this.$progressValue, completion, 0);
            default:
                return new NotifyTask(this.this$0, this.$progressValue, completion, 1);
        }
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NotifyTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The cast throws ClassCastException if the target is set but is not a
                // BackupProgressReporter.
                BackupProgressReporter backupProgressReporter = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter != null) {
                    backupProgressReporter.updateProgress(this.$progressValue);
                    return Unit.INSTANCE;
                }
                // Null here means no reporter was attached, so no progress was sent.
                return null;
            default:
                ResultKt.throwOnFailure(result);
                BackupProgressReporter backupProgressReporter2 = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter2 != null) {
                    backupProgressReporter2.updateProgress(this.$progressValue);
                    return Unit.INSTANCE;
                }
                return null;
        }
    }
}
