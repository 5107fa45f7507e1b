/*
 * Continuation for resuming InstallerActivity.processInstall. On resume it keeps the value in
 * result, sets the sign bit of label and calls processInstall again with itself, passing null for
 * the other two arguments.
 */
package app.listeners;

import android.net.Uri;

import com.syleria.core.activities.InstallerActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InstallerContinuation extends ContinuationImpl {
    public final InstallerActivity activity;
    public String filePath;
    public int label;
    public Object result;
    public Uri uri;

    public InstallerContinuation(InstallerActivity installerActivity, Continuation completion) {
        super(completion);
        this.activity = installerActivity;
    }

    @Override
    protected final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return InstallerActivity.processInstall(this.activity, null, null, this);
    }
}
