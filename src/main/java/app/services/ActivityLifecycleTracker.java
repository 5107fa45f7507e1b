/*
 * Tracks activity lifecycle events for the application. A static counter on the application class
 * counts live SendingDialogActivity instances. The service is registered when the first one is
 * created, and it is unregistered, with the transfer session and target cleared, once the count
 * returns to zero. A static reference to the currently resumed activity is also kept.
 */
package app.services;

import app.listeners.SendingDialogActivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syleria.installer.UptodownInstallerApplication;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final UptodownInstallerApplication app;

    public ActivityLifecycleTracker(UptodownInstallerApplication app) {
        this.app = app;
    }

    @Override
    public final void onActivityCreated(Activity act, Bundle state) {
        // getClass() here only forces a NullPointerException on a null argument, and every
        // callback below uses the same pattern.
        act.getClass();
        if (act instanceof SendingDialogActivity) {
            int i = UptodownInstallerApplication.activityCount + 1;
            UptodownInstallerApplication.activityCount = i;
            // Only the 0-to-1 transition registers, using the creating activity as the context, so
            // a second dialog at count 2 reuses the existing registration.
            if (i == 1) {
                app.registerService(act);
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity act) {
        act.getClass();
        if (act instanceof SendingDialogActivity) {
            int i = UptodownInstallerApplication.activityCount;
            // The guard keeps the counter at zero or above if a destroy arrives while it is
            // already zero.
            if (i > 0) {
                i--;
                UptodownInstallerApplication.activityCount = i;
            }
            // This is checked after the decrement, so destroying the last dialog (1 to 0) tears
            // down the service and drops the transfer state.
            if (UptodownInstallerApplication.activityCount == 0) {
                app.unregisterService();
                UptodownInstallerApplication.transferSession = null;
                UptodownInstallerApplication.transferTarget = null;
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity act) {
        act.getClass();
        UptodownInstallerApplication.currentActivity = null;
    }

    @Override
    public final void onActivityResumed(Activity act) {
        act.getClass();
        UptodownInstallerApplication.currentActivity = act;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activity.getClass();
        outState.getClass();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
    }
}
