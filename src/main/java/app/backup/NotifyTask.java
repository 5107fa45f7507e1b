package app.backup;

import app.backup2.BackupProgressReporter;
import coroutines.Continuation;
import continuations.LambdaContinuation;
import functions.Function2;
import scopes.CoroutineScope;
import helpers.FileOpenHelper;
import core.Unit;

/**
 * Pushes a progress value to the backup's reporter. Labels 0 and 1 do the same thing.
 */
public final class NotifyTask extends LambdaContinuation implements Function2 {
    public final int $progressValue;
    public final int label;
    public final BackupOperations this$0;

    public NotifyTask(BackupOperations backupOperations, int progressValue, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = backupOperations;
        this.$progressValue = progressValue;
    }

    /**
     * Any label other than 0 becomes 1. The progress value is copied into the new instance
     * unchanged.
     */
    @Override
    public final Continuation create(Continuation completion, Object value) {
        switch (this.label) {
            case 0:
                return new NotifyTask(this.this$0, this.$progressValue, completion, 0);
            default:
                return new NotifyTask(this.this$0, this.$progressValue, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NotifyTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before the update. With no reporter attached nothing is
        // updated and null is returned instead of Unit.
        switch (this.label) {
            case 0:
                FileOpenHelper.throwOnFailure(result);
                BackupProgressReporter backupProgressReporter = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter != null) {
                    backupProgressReporter.updateProgress(this.$progressValue);
                    return Unit.INSTANCE;
                }
                return null;
            default:
                FileOpenHelper.throwOnFailure(result);
                BackupProgressReporter backupProgressReporter2 = (BackupProgressReporter) this.this$0.target;
                if (backupProgressReporter2 != null) {
                    backupProgressReporter2.updateProgress(this.$progressValue);
                    return Unit.INSTANCE;
                }
                return null;
        }
    }
}
