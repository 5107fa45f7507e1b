package app.backup;

import app.listeners.InstallerHelper;
import app.services.CacheManager;
import com.syleria.installer.R;
import com.syleria.core.activities.InstallerActivity;
import coroutines.Continuation;
import android.widget.TextView;
import continuations.LambdaContinuation;
import functions.Function2;
import scopes.CoroutineScope;
import helpers.FileOpenHelper;
import core.Unit;

/**
 * Label 0 dismisses the installer helper. Any other label clears the cache and finishes the
 * install screen.
 */
public final class InstallCleanupTask extends LambdaContinuation implements Function2 {
    public final int label;
    public final BackupOperations this$0;

    public InstallCleanupTask(BackupOperations backupOperations, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = backupOperations;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        switch (this.label) {
            case 0:
                return new InstallCleanupTask(this.this$0, completion, 0);
            default:
                return new InstallCleanupTask(this.this$0, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.label) {
            case 0:
                return ((InstallCleanupTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((InstallCleanupTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                FileOpenHelper.throwOnFailure(result);
                // The target is cast without a null check, so a missing helper throws here.
                InstallerHelper installerHelper = (InstallerHelper) this.this$0.target;
                installerHelper.dismiss();
                return Unit.INSTANCE;
            default:
                FileOpenHelper.throwOnFailure(result);
                InstallerHelper installerHelper2 = (InstallerHelper) this.this$0.target;
                // getClass() throws NullPointerException if the helper is null, before the cache
                // is cleared.
                installerHelper2.getClass();
                CacheManager.INSTANCE.clear();
                InstallerActivity installerActivity = installerHelper2.activity;
                // Flag 128 is the window's keep-screen-on flag. It is dropped once the install
                // ends.
                installerActivity.getWindow().clearFlags(128);
                TextView textView = installerActivity.messageView;
                if (textView != null) {
                    // The message stays unset when the activity has no message view. finishInstall
                    // still runs.
                    textView.setText(installerActivity.getString(R.string.msg_install_from_unknown_source, installerActivity.getString(R.string.app_name)));
                }
                installerActivity.finishInstall();
                return Unit.INSTANCE;
        }
    }
}
