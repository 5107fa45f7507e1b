package app.listeners;

import com.syleria.core.activities.InstallerActivity;

/**
 * Ties an install step (bundle worker, system install, parse error) to its installer screen.
 */
public final class InstallerListener {
    public final InstallerActivity activity;

    public InstallerListener(InstallerActivity activity) {
        this.activity = activity;
    }

    /** A cancelled bundle install: closes the selection dialog and resets the screen. */
    public void dismiss() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.resetViews();
    }
}
