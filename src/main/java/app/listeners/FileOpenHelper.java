package app.listeners;

import com.syleria.core.activities.InstallerActivity;

/**
 * Holds the installer screen for BackgroundJobLambda's unzip-progress variant.
 */
public final class FileOpenHelper {
    public final InstallerActivity activity;

    public FileOpenHelper(InstallerActivity activity) {
        this.activity = activity;
    }
}
