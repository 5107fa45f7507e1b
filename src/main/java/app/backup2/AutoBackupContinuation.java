/*
 * Continuation for AutoBackupActivity.loadAppsAsync: each resumption stores the delivered value,
 * sets the sign bit of label while leaving the lower bits unchanged, and re-enters loadAppsAsync
 * with itself.
 */
package app.backup2;

import com.syleria.installer.activity.AutoBackupActivity;

public final class AutoBackupContinuation extends c5.c_2 {
    public Object result;
    public final AutoBackupActivity activity;
    public int label;

    public AutoBackupContinuation(AutoBackupActivity activity, c5.c_2 completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public Object n(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AutoBackupActivity.loadAppsAsync(activity, this);
    }
}
