package network;

import android.app.Activity;

import com.syleria.installer.UptodownInstallerApplication;

import app.listeners.ActivityActionTask;
import app.listeners.SendingDialogActivity;
import reporting.ErrorReporter;

/**
 * What a connection needs from the app: the application, and the error sink. An error is shown on
 * the sending screen in front, or kept in errorMessage until one resumes.
 */
public final class ConnectionContext implements ErrorReporter {
    public final UptodownInstallerApplication application;

    public ConnectionContext(UptodownInstallerApplication application) {
        this.application = application;
    }

    @Override
    public void reportError(String message) {
        Activity activity = UptodownInstallerApplication.currentActivity;
        if (activity instanceof SendingDialogActivity) {
            activity.runOnUiThread(new ActivityActionTask((SendingDialogActivity) activity, message, 0));
        } else {
            UptodownInstallerApplication.errorMessage = message;
        }
    }
}
