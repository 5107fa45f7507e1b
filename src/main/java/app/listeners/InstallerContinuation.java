package app.listeners;

import android.net.Uri;

import com.syleria.core.activities.InstallerActivity;

/**
 * Suspended state for InstallerActivity.processInstall; filePath and uri are kept here across
 * suspension.
 */
public final class InstallerContinuation extends continuation.SuspendContinuation {
    public final InstallerActivity activity;
    public String filePath;
    public int label;
    public Object result;
    public Uri uri;

    public InstallerContinuation(InstallerActivity installerActivity, continuation.SuspendContinuation completion) {
        super(completion);
        this.activity = installerActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The same resumption marker as the file explorer continuation. processInstall is
        // re-entered with this object and null for its other two arguments.
        this.label |= Integer.MIN_VALUE;
        return InstallerActivity.processInstall(this.activity, null, null, this);
    }
}
