/*
 * Ends an install step through the InstallerListener held in the target of a BackupOperations, as
 * a two-argument suspend lambda. Label 0 only dismisses the listener. Any other label clears
 * CacheManager, clears window flag 128 on the installer activity, shows the unknown-source message
 * with the app name, and finishes the install. invoke builds a fresh copy through create with the
 * same label and runs it with Unit.
 */
package app.backup;

import app.listeners.InstallerListener;
import app.services.CacheManager;
import com.syleria.installer.R;
import com.syleria.core.activities.InstallerActivity;
import kotlin.coroutines.Continuation;
import android.widget.TextView;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

public final class InstallCleanupTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int label;
    public final BackupOperations this$0;

    public InstallCleanupTask(BackupOperations backupOperations, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = backupOperations;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Delegates to the two-argument create with its arguments swapped.
        return create((Continuation) completion, value);
    }

    public final Continuation create(Continuation completion, Object value) {
        // Keeps label 0 and maps every other value to 1.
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
                ResultKt.throwOnFailure(result);
                // There is no null check, so a null target throws NullPointerException and another
                // target type throws ClassCastException.
                InstallerListener installerHelper = (InstallerListener) this.this$0.target;
                installerHelper.dismiss();
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(result);
                InstallerListener installerHelper2 = (InstallerListener) this.this$0.target;
                // Throws NullPointerException for a null listener before the cache is cleared.
                installerHelper2.getClass();
                // Runs before any UI change, so the cache is emptied even if a later step throws.
                CacheManager.INSTANCE.clear();
                InstallerActivity installerActivity = installerHelper2.activity;
                // Cleared before the message and the finish call, while the activity still has its
                // window.
                installerActivity.getWindow().clearFlags(128);
                TextView textView = installerActivity.messageView;
                // The message view may be null. Only the text update is skipped then, and the
                // install still finishes.
                if (textView != null) {
                    textView.setText(installerActivity.getString(R.string.msg_install_from_unknown_source, installerActivity.getString(R.string.app_name)));
                }
                installerActivity.finishInstall();
                return Unit.INSTANCE;
        }
    }
}
