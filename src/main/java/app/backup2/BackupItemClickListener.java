/*
 * Starts backup preparation for one tapped app, but only while the application's
 * decompressController holds an open data socket, and then closes the activity's details dialog.
 */
package app.backup2;

import app.listeners.DecompressController;

import android.app.Dialog;
import android.view.View;

import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;

import java.net.Socket;
import java.util.ArrayList;

import app.model.AppInfo;

public final class BackupItemClickListener implements View.OnClickListener {
    public final AppsBackupActivity activity;
    public final int position;

    public BackupItemClickListener(AppsBackupActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position must fall within appList; a missing list or an out-of-range index skips
        // straight to closing the dialog.
        if (activity.appList != null && position < activity.appList.size()) {
            DecompressController decompressController = UptodownInstallerApplication.decompressController;
            if (decompressController != null) {
                Socket socket = (Socket) decompressController.dataSocket;
                if (socket != null && !socket.isClosed()) {
                    // Both flags are set to true before the app is handed to prepareSelectedApps,
                    // so they are already set when that call runs.
                    activity.loadingFlag = true;
                    activity.restorePending = activity.loadingFlag;
                    ArrayList selectedApps = new ArrayList<>();
                    ArrayList appsList = activity.appList;
                    AppInfo app = (AppInfo) appsList.get(position);
                    selectedApps.add(app);
                    activity.prepareSelectedApps(selectedApps);
                }
            }
        }

        // Runs whether or not preparation started, so every tap closes and clears dialog2.
        Dialog dialog = activity.dialog2;
        if (dialog != null) {
            dialog.dismiss();
        }

        activity.dialog2 = null;
    }
}
