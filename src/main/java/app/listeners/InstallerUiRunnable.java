/*
 * Runnable that, in mode 1, switches the installer screen to its installing state; in any other
 * mode it does nothing when run.
 */
package app.listeners;

import com.syleria.core.activities.InstallerActivity;

/**
 * Mode 1: the installer screen shows the installing state.
 */
public final class InstallerUiRunnable implements Runnable {
    public final InstallerActivity activity;
    public final int mode;

    public InstallerUiRunnable(InstallerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            activity.showInstalling();
        }
    }
}
