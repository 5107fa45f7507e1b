/*
 * Handles clicks for bulk actions on a selection list captured when the listener is built. Action
 * 0 starts a system uninstall screen for each selected app and then dismisses the activity's
 * dialog. Any other action value shares the named backup files through a chooser. One file is sent
 * as a single stream and any other count as a stream list, each file passed as a FileProvider
 * content URI.
 */
package app.backup2;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.syleria.installer.R;
import com.syleria.installer.activity.AppsBackupActivity;

import model.AppInfo;
import storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AppsBackupActionListener implements View.OnClickListener {
    /**
     * 0 means uninstall; every other value takes the share branch.
     */
    public final int action;
    /**
     * The element type depends on the action: AppInfo objects for 0, backup file name strings
     * otherwise. A mismatch fails with ClassCastException at the cast.
     */
    public final ArrayList selectedItems;
    public final AppsBackupActivity activity;

    public AppsBackupActionListener(ArrayList selectedItems, AppsBackupActivity activity, int choice) {
        this.action = choice;
        this.selectedItems = selectedItems;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AppsBackupActivity activity = this.activity;
        ArrayList items = this.selectedItems;
        switch (action) {
            case 0:
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    AppInfo appInfo = (AppInfo) next;
                    String packageName = appInfo.packageName;
                    // The "package:" URI names the app for ACTION_DELETE, so each selected app
                    // gets its own uninstall screen.
                    Uri uri = Uri.parse("package:".concat(packageName));
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
                    // The uninstall screen is started with FLAG_ACTIVITY_NEW_TASK.
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(uninstallIntent);
                }
                // The dialog is dismissed only after every uninstall request has been started; the
                // field keeps its reference.
                Dialog d = activity.dialog2;
                if (d != null) {
                    d.dismiss();
                    return;
                }
                return;
            default:
                String path;
                Intent intent = null;
                // Exactly one item uses ACTION_SEND. Zero items fall into the multiple branch and
                // send an empty stream list.
                if (items.size() == 1) {
                    intent = new Intent(Intent.ACTION_SEND);
                    // Items are names relative to the backup directory, e.g. "x.apk" becomes
                    // "<backupDir>/x.apk".
                    path = new StoragePaths(activity, 1).getBackupDir() + "/" + items.get(0);
                    File file = new File(path);
                    // If the file is missing, the intent carries no stream extra, but the chooser
                    // still opens.
                    if (file.exists()) {
                        // The authority is the app package plus ".provider", which must match a
                        // FileProvider declared in the manifest or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                        String type = activity.getContentResolver().getType(uri);
                        intent.setType(type);
                        intent.putExtra("android.intent.extra.STREAM", uri);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList uris = new ArrayList();
                    Iterator it2 = items.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                            break;
                        }
                        Object next2 = it2.next();
                        String fileName = (String) next2;
                        path = new StoragePaths(activity, 1).getBackupDir() + "/" + fileName;
                        File file2 = new File(path);
                        // Missing files are skipped, so the stream list can be shorter than the
                        // selection.
                        if (file2.exists()) {
                            Uri uri2 = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file2);
                            String type2 = activity.getContentResolver().getType(uri2);
                            intent.setType(type2);
                            uris.add(uri2);
                        }
                    }
                }
                // This replaces any type set from the content resolver above, so every share is
                // labelled as an APK.
                intent.setType("application/vnd.android.package-archive");
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_file_intent_title)));
        }
    }
}
