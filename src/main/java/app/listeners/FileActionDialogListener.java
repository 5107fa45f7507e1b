/*
 * Records the user's answer to a root-install question for one file and then starts that install.
 * The activity, the file and a mode are fixed when the listener is built, and each click runs the
 * same three steps: two boolean writes to the private CoreSettings preferences, then installFile
 * on the activity. Only the mode decides the stored root-system value; the clicked button index is
 * ignored. A failed write is printed and does not stop the install.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syleria.core.activities.InstallerActivity;

import java.io.File;

/**
 * Handles the choice in the root install dialog of {@link InstallerActivity} for a single
 * file. Mode 0 turns {@code install_apk_as_root_system} on, any other mode turns it off. Both
 * record in the {@code CoreSettings} prefs that the user was asked, then install the file.
 */
public final class FileActionDialogListener implements DialogInterface.OnClickListener {

    /**
     * The outcome depends only on which listener instance was attached, not on the dialog button
     * that fired.
     */
    public final int mode;
    public final InstallerActivity activity;
    public final File file;

    public FileActionDialogListener(InstallerActivity activity, File file, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        File file = this.file;
        InstallerActivity installerActivity = activity;
        switch (mode) {
            case 0:
                try {
                    // Each write opens its own editor and applies it separately. If the first
                    // write throws, the second write and the install still run.
                    SharedPreferences.Editor editor = installerActivity.getSharedPreferences("CoreSettings", 0).edit();
                    editor.putBoolean("user_asked_for_show_permissions", true);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SharedPreferences.Editor editor = installerActivity.getSharedPreferences("CoreSettings", 0).edit();
                    editor.putBoolean("install_apk_as_root_system", true);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both applies are queued before this call. Apply updates the in-memory
                // preferences at once, so any later read of these keys in the same process sees
                // the new values.
                installerActivity.installFile(installerActivity, file);
                return;
            default:
                try {
                    // Every mode other than 0 lands here, negative ones included. The asked flag
                    // is recorded exactly as in mode 0.
                    SharedPreferences.Editor editor = installerActivity.getSharedPreferences("CoreSettings", 0).edit();
                    editor.putBoolean("user_asked_for_show_permissions", true);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SharedPreferences.Editor editor = installerActivity.getSharedPreferences("CoreSettings", 0).edit();
                    // This is the only difference from mode 0: false is stored, and it overwrites
                    // a true saved earlier.
                    editor.putBoolean("install_apk_as_root_system", false);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                installerActivity.installFile(installerActivity, file);
                return;
        }
    }
}
