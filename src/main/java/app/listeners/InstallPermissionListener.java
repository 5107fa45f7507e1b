/*
 * Records the user's answer to a root-install question for a list of items and then installs them.
 * The activity, the list and a mode are fixed at construction, and every click writes two booleans
 * to the private CoreSettings preferences before calling installFileList. The mode alone picks the
 * stored root-system value; the button index passed to onClick is ignored. A write that throws is
 * printed, and the remaining steps still run.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syleria.core.activities.InstallerActivity;

import java.util.ArrayList;

/**
 * Handles the choice in the root install dialog of {@link InstallerActivity}. Mode 0 turns
 * {@code install_apk_as_root_system} on, any other mode turns it off. Both record in the
 * {@code CoreSettings} prefs that the user was asked, then install the given list.
 */
public final class InstallPermissionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final InstallerActivity activity;
    /**
     * The reference given to the constructor is kept as is, so changes made to the list before the
     * click are seen by installFileList. Its element type is not fixed here.
     */
    public final ArrayList list;

    public InstallPermissionListener(InstallerActivity activity, ArrayList list, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        ArrayList arrayList = list;
        InstallerActivity installerActivity = activity;
        switch (mode) {
            case 0:
                try {
                    // Mode 0 path. The asked flag and the root flag use separate editors, so a
                    // failure in one does not block the other.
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
                // Called after both applies are queued. Apply updates the in-memory preferences
                // immediately, so the new values are visible to reads that follow in this process.
                installerActivity.installFileList(installerActivity, arrayList);
                return;
            default:
                try {
                    // Any mode but 0 comes here and records the asked flag the same way.
                    SharedPreferences.Editor editor = installerActivity.getSharedPreferences("CoreSettings", 0).edit();
                    editor.putBoolean("user_asked_for_show_permissions", true);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SharedPreferences.Editor editor = installerActivity.getSharedPreferences("CoreSettings", 0).edit();
                    // False replaces any earlier true, so this answer turns root-system installs
                    // off for later reads too.
                    editor.putBoolean("install_apk_as_root_system", false);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                installerActivity.installFileList(installerActivity, arrayList);
                return;
        }
    }
}
