/*
 * One listener object serves four callback roles on the target it was built with: confirming an
 * activity result, opening SQLite databases, receiving content from an input method, and handling
 * toolbar menu clicks. Toolbar clicks go through onMenuItemSelected, which branches on kind. Kind
 * 3 drives the installed-apps backup screen (path choice, auto backup, delete, backup, filter
 * toggles, selection); any other kind drives the supported-files screen (selection mode, select
 * all, delete). Neither branch holds state of its own; every change lands on the target activity,
 * its adapter or its dialogs.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.adapter.FileListAdapter;
import app.adapter.InstalledAppsAdapter;
import app.backup2.AppsBackupActionListener;
import app.backup2.AppsBackupSortListener;
import app.model.AppInfo;
import com.syleria.core.activities.ConfirmationIntentWrapperActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;
import com.syleria.installer.activity.AutoBackupActivity;
import com.syleria.installer.activity.SupportedFilesActivity;
import java.util.ArrayList;

/**
 * Which method is meaningful depends on the target passed in. a needs a
 * ConfirmationIntentWrapperActivity and commitContent a View. onMenuItemClick needs
 * an AppsBackupActivity for kind 3 and a SupportedFilesActivity for every other kind.
 */
public final class MenuClickListener implements androidx.activity.result.ActivityResultCallback, androidx.appcompat.widget.Toolbar.OnMenuItemClickListener, androidx.sqlite.db.SupportSQLiteOpenHelper.Factory {
    /**
     * Chooses the onMenuItemSelected branch; it is not read by onActivityResult, create or
     * commitContent.
     */
    public final int kind;
    /**
     * Cast on each use to the type the called method needs, so a wrong type fails with
     * ClassCastException at call time, not at construction.
     */
    public final Object target;

    public MenuClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object obj) {
        // The result object passed in is ignored: any result sets confirmationResult to true,
        // marks resultReceived and closes the activity.
        ConfirmationIntentWrapperActivity this$0 = (ConfirmationIntentWrapperActivity) this.target;
        this$0.confirmationResult.setValue(true);
        this$0.resultReceived = true;
        this$0.finish();
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration) {
        Context context = (Context) this.target;
        String databaseName = configuration.name;
        androidx.sqlite.db.SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        // Only a non-empty name produces a helper. For null or "" the method throws an
        // IllegalArgumentException.
        if (databaseName != null && databaseName.length() != 0) {
            // The helper opens the named database in the no-backup directory.
            // allowDataLossOnRecovery lets it delete and recreate a database that fails to open,
            // so stored data may be lost.
            return new androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory().create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(context).name(databaseName).callback(callback).noBackupDirectory(true).allowDataLossOnRecovery(true).build());
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    public boolean commitContent(androidx.core.view.inputmethod.InputContentInfoCompat inputContentInfoCompat, int flags, Bundle opts) {
        View view = (View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag bit 1 asks for read permission on the content URI. It is requested only on API 25
        // and above, and a failed request rejects the content.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfoCompat.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) inputContentInfoCompat.unwrap();
            // The caller's bundle is copied rather than changed, so adding the content info extra
            // does not leak into the opts the caller still holds.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        androidx.core.view.inputmethod.InputContentInfoCompat contentInfo = inputContentInfoCompat;
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        androidx.core.view.ContentInfoCompat.Builder builder;
        if (sdkInt >= 31) {
            // Source 2 marks the content as coming from an input method.
            builder = new androidx.core.view.ContentInfoCompat.Builder(clipData, 2);
        } else {
            androidx.core.view.ContentInfoCompat.Builder compatBuilder = new androidx.core.view.ContentInfoCompat.Builder(clipData, 2);
            builder = compatBuilder;
        }
        // The link URI and the extras travel with the payload to the view's receivers, including
        // the content info added above when permission was requested.
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(opts);
        // Returns true only when ViewCompat.performReceiveContent returns null.
        return androidx.core.view.ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for every item, matched or not, so the toolbar treats each click as
        // handled.
        onMenuItemSelected(menuItem);
        return true;
    }

    private void onMenuItemSelected(MenuItem menuItem) {
        // menuItemCount is the loop index for both select-all branches and must start at 0.
        int menuItemCount = 0;
        switch (this.kind) {
            case 3:
                AppsBackupActivity appsBackupActivity = (AppsBackupActivity) this.target;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_path) {
                    appsBackupActivity.selectPath(null, null, -1L, null, true);
                    return;
                }
                if (itemId == R.id.action_auto_backup) {
                    appsBackupActivity.startActivity(new Intent(appsBackupActivity, AutoBackupActivity.class));
                    return;
                }
                if (itemId == R.id.action_delete) {
                    // The selected list is read before resetSelection runs and is handed to the
                    // accept listener.
                    ArrayList<AppInfo> selectedApps = appsBackupActivity.getSelectedApps();
                    Dialog dialog2 = appsBackupActivity.dialog2;
                    // Any dialog still stored in dialog2 is dismissed before the field is
                    // replaced, so an older dialog does not stay on screen.
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    View dialogView = appsBackupActivity.getLayoutInflater().inflate(R.layout.dialog_accept_cancel, (ViewGroup) null, false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.tv_dialog_msg);
                    textView.setTypeface(UptodownInstallerApplication.primaryTypeface);
                    String str = "";
                    int i = 0;
                    // Builds the name list. With apps A, B, C: index 0 appends "A, ", index 1
                    // (size - 2) appends "B ", and index 2 (last) appends the formatted last-item
                    // string for C, so the result is "A, B " plus that string. One app gives only
                    // the last-item form, and an empty list leaves str empty.
                    for (Object obj : selectedApps) {
                        int i2 = i + 1;
                        AppInfo appInfo = (AppInfo) obj;
                        if (i == selectedApps.size() - 1) {
                            str = str + appsBackupActivity.getString(R.string.confirm_uninstall_multiple_last_item, appInfo.name);
                        } else if (i == selectedApps.size() - 2) {
                            str = str + appInfo.name + " ";
                        } else {
                            str = str + appInfo.name + ", ";
                        }
                        i = i2;
                    }
                    textView.setText(appsBackupActivity.getString(R.string.confirm_uninstall_multiple, str));
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.tv_accept_option);
                    textView2.setTypeface(UptodownInstallerApplication.primaryTypeface);
                    textView2.setOnClickListener(new AppsBackupActionListener(selectedApps, appsBackupActivity, 0));
                    TextView textView3 = (TextView) dialogView.findViewById(R.id.tv_cancel_option);
                    textView3.setTypeface(UptodownInstallerApplication.primaryTypeface);
                    textView3.setText(appsBackupActivity.getString(R.string.option_button_cancel));
                    textView3.setOnClickListener(new AppsBackupSortListener(appsBackupActivity, 1));
                    AlertDialog.Builder builder = new AlertDialog.Builder(appsBackupActivity);
                    builder.setView(dialogView);
                    AlertDialog createdDialog = builder.create();
                    // The dialog is stored in dialog2 so that the next delete, or other code
                    // reading the field, can dismiss it.
                    appsBackupActivity.dialog2 = createdDialog;
                    Window window = createdDialog.getWindow();
                    if (window != null) {
                        // A transparent ColorDrawable lets the inflated layout supply the visible
                        // background instead of the default dialog frame.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    Dialog dialog4 = appsBackupActivity.dialog2;
                    dialog4.show();
                    // The selection is cleared right after the dialog opens, before the user
                    // answers it.
                    appsBackupActivity.resetSelection();
                    return;
                }
                if (itemId == R.id.action_backup) {
                    // Backs up the currently selected apps, then clears the selection.
                    appsBackupActivity.prepareSelectedApps(appsBackupActivity.getSelectedApps());
                    appsBackupActivity.resetSelection();
                    return;
                }
                if (itemId == R.id.action_show_splits) {
                    // MenuItem does not toggle its own check state, so it is flipped by hand here
                    // before showLoading, whose search reads it.
                    menuItem.setChecked(!menuItem.isChecked());
                    appsBackupActivity.showLoading();
                    return;
                }
                if (itemId == R.id.action_show_obbs) {
                    menuItem.setChecked(!menuItem.isChecked());
                    appsBackupActivity.showLoading();
                    return;
                }
                if (itemId == R.id.action_show_system_apps) {
                    menuItem.setChecked(!menuItem.isChecked());
                    // The check state is flipped first, then copied into showSystemApps and saved
                    // as the string "true" or "false" in SettingsPreferences.
                    appsBackupActivity.showSystemApps = menuItem.isChecked();
                    String valueOf = String.valueOf(menuItem.isChecked());
                    // A failed write is only printed; loadInstalledApps still runs with the new
                    // in-memory value.
                    try {
                        SharedPreferences.Editor edit = appsBackupActivity.getSharedPreferences("SettingsPreferences", 0).edit();
                        edit.putString("showSystemApps", valueOf);
                        edit.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This item reloads the installed apps list instead of calling showLoading, as
                    // the splits and obbs toggles do.
                    appsBackupActivity.loadInstalledApps();
                    return;
                }
                if (itemId == R.id.action_select_all) {
                    InstalledAppsAdapter installedAppsAdapter = appsBackupActivity.adapter;
                    if (installedAppsAdapter != null) {
                        ArrayList<AppInfo> arrayList = installedAppsAdapter.items;
                        // A null items list counts as size 0, so the loop is skipped but the
                        // adapter is still refreshed.
                        int size = arrayList != null ? arrayList.size() : 0;
                        while (menuItemCount < size) {
                            ArrayList<AppInfo> arrayList2 = installedAppsAdapter.items;
                            // Each row is marked both selected and selectable, and
                            // notifyDataSetChanged then redraws every row.
                            arrayList2.get(menuItemCount).selected = true;
                            arrayList2.get(menuItemCount).selectable = true;
                            menuItemCount++;
                        }
                        installedAppsAdapter.notifyDataSetChanged();
                    }
                    // Runs whether or not an adapter exists.
                    appsBackupActivity.updateMenuForSelection();
                    return;
                }
                if (itemId == R.id.action_select) {
                    InstalledAppsAdapter installedAppsAdapter2 = appsBackupActivity.adapter;
                    if (installedAppsAdapter2 != null) {
                        // Turns on selection mode without selecting any row.
                        installedAppsAdapter2.selectionMode = true;
                        installedAppsAdapter2.notifyDataSetChanged();
                    }
                    appsBackupActivity.updateMenuForSelection();
                    return;
                }
                return;
            default:
                SupportedFilesActivity supportedFilesActivity = (SupportedFilesActivity) this.target;
                int itemId2 = menuItem.getItemId();
                if (itemId2 == R.id.action_selection_multiple) {
                    supportedFilesActivity.toggleSelectionMode();
                    return;
                }
                if (itemId2 == R.id.action_select_all) {
                    FileListAdapter fileListAdapter = supportedFilesActivity.adapter;
                    if (fileListAdapter != null) {
                        // Every entry of checked is set to true. The adapter then redraws, and
                        // updateSelectedCount refreshes the shown count.
                        boolean[] zArr = fileListAdapter.checked;
                        int length = zArr.length;
                        while (menuItemCount < length) {
                            zArr[menuItemCount] = true;
                            menuItemCount++;
                        }
                        fileListAdapter.notifyDataSetChanged();
                    }
                    supportedFilesActivity.updateSelectedCount();
                    return;
                }
                // Any other item id does nothing.
                if (itemId2 != R.id.action_delete) {
                    return;
                }
                FileListAdapter fileListAdapter2 = supportedFilesActivity.adapter;
                // Delete asks for confirmation only when selection mode is on and at least one
                // file is checked; otherwise the click does nothing.
                if (fileListAdapter2 != null && fileListAdapter2.selectionMode && fileListAdapter2.getCheckedCount() > 0) {
                    // The holder is created before the dialog exists, so both button listeners can
                    // reach the dialog through element once it is stored there.
                    kotlin.jvm.internal.Ref.ObjectRef compressState = new kotlin.jvm.internal.Ref.ObjectRef();
                    LayoutInflater layoutInflater = supportedFilesActivity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.dialog_accept_cancel, (ViewGroup) null, false);
                    TextView textView4 = (TextView) inflate.findViewById(R.id.tv_dialog_msg);
                    textView4.setTypeface(UptodownInstallerApplication.secondaryTypeface);
                    Context context = textView4.getContext();
                    FileListAdapter fileListAdapter3 = supportedFilesActivity.adapter;
                    // The adapter is re-read for the count. It was non-null in the check above, so
                    // the message shows the checked count, for example 3 for three checked files.
                    textView4.setText(context.getString(R.string.core_delete_x_files, String.valueOf(fileListAdapter3 != null ? Integer.valueOf(fileListAdapter3.getCheckedCount()) : null)));
                    TextView textView5 = (TextView) inflate.findViewById(R.id.tv_accept_option);
                    textView5.setText(supportedFilesActivity.getString(R.string.option_button_delete));
                    textView5.setTypeface(UptodownInstallerApplication.primaryTypeface);
                    // ActionClickListener kind 9 also gets the activity, while ViewClickListener
                    // kind 4 gets only the holder.
                    textView5.setOnClickListener(new ActionClickListener(compressState, 9, supportedFilesActivity));
                    TextView textView6 = (TextView) inflate.findViewById(R.id.tv_cancel_option);
                    textView6.setText(supportedFilesActivity.getString(R.string.option_button_cancel));
                    textView6.setTypeface(UptodownInstallerApplication.primaryTypeface);
                    textView6.setOnClickListener(new ViewClickListener(4, compressState));
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(supportedFilesActivity);
                    builder2.setView(inflate);
                    Dialog dialog = builder2.create();
                    // Stored before the window is styled and shown, so no button can be tapped
                    // while element is still null.
                    compressState.element = dialog;
                    Window window2 = dialog.getWindow();
                    if (window2 != null) {
                        window2.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    ((AlertDialog) compressState.element).show();
                    return;
                }
                return;
        }
    }
}
