/*
 * Handles the per-app actions offered from the backup list screen, picking the branch by an
 * integer action code fixed at construction: launch the app, hand it to the activity's backup
 * preparation, open the system uninstall screen, or build a details dialog. Every branch works
 * through the activity's shared dialog2 field and dismisses whatever dialog it holds. The launch
 * and backup branches also clear dialog2, while the details branch replaces it with the dialog it
 * builds. That dialog reads package data from PackageManager and attaches TextToggleClickListener
 * to the source path and to each permission row, so long text can be expanded by tapping it.
 */
package app.backup2;

import app.compat.PackageCompat;
import app.listeners.GroupToggleClickListener;
import app.model.AppInfo;
import app.util.FileSizeFormatter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One instance serves one button, and the action code decides which branch onClick runs: 0
 * launches, 1 prepares a backup, 2 uninstalls, and any other value opens the details dialog.
 */
public final class AppBackupActionListener implements View.OnClickListener {
    public final int action;
    public final AppsBackupActivity activity;
    /**
     * The app the action applies to; its package name drives the launch, the uninstall and every
     * PackageManager lookup below.
     */
    public final AppInfo app;

    // Defaults to the uninstall action
    public AppBackupActionListener(AppInfo app, AppsBackupActivity activity) {
        this.action = 2;
        this.app = app;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Launch: the dialog is dismissed and cleared before the app is started, so the
            // activity keeps no reference to a dismissed dialog. A null or empty package name
            // stops the branch after that.
            case 0: {
                Dialog dialog = activity.dialog2;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.dialog2 = null;

                String packageName = app.getPackageName();
                if (packageName != null && packageName.length() != 0) {
                    try {
                        PackageManager pm = activity.getPackageManager();
                        // Any exception thrown while resolving or starting the launch intent
                        // becomes the activity's generic unknown-error message instead of
                        // propagating.
                        activity.startActivity(pm.getLaunchIntentForPackage(app.getPackageName()));
                    } catch (Exception e) {
                        String message = activity.getString(R.string.error_unknown);
                        activity.showMessage(message);
                    }
                }
                break;
            }
            // Backup: the single app is wrapped in a one-element list because prepareSelectedApps
            // works on a list; BackupItemClickListener calls it the same way for a tapped row.
            case 1: {
                Dialog dialog = activity.dialog2;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.dialog2 = null;

                ArrayList selectedApps = new ArrayList<>();
                selectedApps.add(app);
                activity.prepareSelectedApps(selectedApps);
                break;
            }
            // Uninstall: the system delete screen is opened through ACTION_DELETE on a package:
            // URI, for example package:com.example.app. NEW_TASK lets it start as its own task.
            // Exceptions are printed to the log and not shown to the user.
            case 2: {
                try {
                    String packageName = app.getPackageName();
                    if (packageName != null && packageName.length() != 0) {
                        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    Dialog dialog = activity.dialog2;
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Details: any open dialog is dismissed, then a new one is inflated from
            // app_details_dialog and stored in dialog2, where later actions can reach it.
            default: {
                Dialog dialog = activity.dialog2;
                if (dialog != null) {
                    dialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.app_details_dialog, null, false);

                String packageName = app.getPackageName();
                PackageManager pm = activity.getPackageManager();

                // Stays null when the package lookup throws NameNotFoundException; every field
                // read from it below is guarded, so the dialog still opens with the values held in
                // app.
                PackageInfo packageInfo = null;

                try {
                    packageInfo = PackageCompat.getPackageInfo(pm, packageName, 0x1000);
                } catch (PackageManager.NameNotFoundException e) {
                    // leave packageInfo null
                }

                ApplicationInfo applicationInfo = null;
                if (packageInfo != null) {
                    applicationInfo = packageInfo.applicationInfo;
                }

                TextView tvTitle = dialogView.findViewById(R.id.tv_title_vd);
                // Each label uses the secondary typeface and each value the primary one, and the
                // same pairing repeats for every row below.
                tvTitle.setTypeface(UptodownInstallerApplication.primaryTypeface);

                TextView tvLabelAppName = dialogView.findViewById(R.id.tv_label_app_name_vd);
                tvLabelAppName.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView tvAppName = dialogView.findViewById(R.id.tv_app_name_vd);
                tvAppName.setTypeface(UptodownInstallerApplication.primaryTypeface);
                tvAppName.setText(app.getName());

                TextView tvLabelVersion = dialogView.findViewById(R.id.tv_label_installed_version_vd);
                tvLabelVersion.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView tvVersion = dialogView.findViewById(R.id.tv_installed_version_vd);
                tvVersion.setTypeface(UptodownInstallerApplication.primaryTypeface);
                // Shows the name followed by the code in parentheses; for example, version 2.1
                // with code 45 shows as 2.1(45).
                tvVersion.setText(String.format("%s(%s)", app.getVersionName(), app.getVersionCode()));

                TextView tvLabelPackageName = dialogView.findViewById(R.id.tv_label_packagename_vd);
                tvLabelPackageName.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView tvPackageName = dialogView.findViewById(R.id.tv_packagename_vd);
                tvPackageName.setTypeface(UptodownInstallerApplication.primaryTypeface);
                tvPackageName.setText(app.getPackageName());

                TextView tvLabelSize = dialogView.findViewById(R.id.tv_label_size_vd);
                tvLabelSize.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView tvSize = dialogView.findViewById(R.id.tv_size_vd);
                tvSize.setTypeface(UptodownInstallerApplication.primaryTypeface);
                tvSize.setText(FileSizeFormatter.formatSize(app.getFileSize(), activity));

                TextView label_installed_by = dialogView.findViewById(R.id.tv_label_installed_by_vd);
                label_installed_by.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView tv_installed_by = dialogView.findViewById(R.id.tv_installed_by_vd);
                tv_installed_by.setTypeface(UptodownInstallerApplication.primaryTypeface);

                String installerPackage = activity.getInstallerPackageName2(app.getPackageName());

                // A null or empty installer name hides both the value and its label, so no blank
                // row is left.
                if (installerPackage == null || installerPackage.length() == 0) {
                    tv_installed_by.setVisibility(View.GONE);
                    label_installed_by.setVisibility(View.GONE);
                } else {
                    tv_installed_by.setText(activity.getInstallerPackageName2(app.getPackageName()));
                }

                // ApplicationInfo.minSdkVersion exists only from API 24, so the minimum-SDK row is
                // made visible only on those releases. If the package lookup failed,
                // String.valueOf receives a null Integer and the row shows the text null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    TextView label_mindsk = dialogView.findViewById(R.id.tv_label_min_sdk_vd);
                    label_mindsk.setTypeface(UptodownInstallerApplication.secondaryTypeface);
                    label_mindsk.setVisibility(View.VISIBLE);

                    TextView min_sdk = dialogView.findViewById(R.id.tv_min_sdk_vd);
                    min_sdk.setTypeface(UptodownInstallerApplication.primaryTypeface);
                    min_sdk.setText(String.valueOf(applicationInfo != null ? applicationInfo.minSdkVersion : null));
                    min_sdk.setVisibility(View.VISIBLE);
                }

                TextView tvLabelSourceDir = dialogView.findViewById(R.id.tv_label_source_dir_vd);
                tvLabelSourceDir.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView tvSourceDir = dialogView.findViewById(R.id.tv_source_dir_vd);
                tvSourceDir.setTypeface(UptodownInstallerApplication.primaryTypeface);
                tvSourceDir.setText(applicationInfo != null ? applicationInfo.publicSourceDir : null);
                // Mode 1 of TextToggleClickListener lets a tap switch the path between two lines
                // and unlimited lines.
                tvSourceDir.setOnClickListener(new TextToggleClickListener(tvSourceDir, 1));

                TextView tvLabelLastUpdate = dialogView.findViewById(R.id.tv_label_last_update_vd);
                tvLabelLastUpdate.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView tvLastUpdate = dialogView.findViewById(R.id.tv_last_update_vd);
                tvLastUpdate.setTypeface(UptodownInstallerApplication.primaryTypeface);
                // The last update date is formatted in the locale's short date style; the row and
                // its label are hidden when packageInfo is null.
                if ((packageInfo != null ? packageInfo.lastUpdateTime : null) != null) {
                    DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);

                    tvLastUpdate.setText(format.format(new Date(packageInfo.lastUpdateTime)));
                } else {
                    tvLastUpdate.setVisibility(View.GONE);
                    tvLabelLastUpdate.setVisibility(View.GONE);
                }

                TextView label_first_install = dialogView.findViewById(R.id.tv_label_first_install_vd);
                label_first_install.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                TextView first_install = dialogView.findViewById(R.id.tv_first_install_vd);
                first_install.setTypeface(UptodownInstallerApplication.primaryTypeface);

                // The first-install row uses the same packageInfo check as the last-update row, so
                // the two rows show or hide together.
                if ((packageInfo != null ? packageInfo.lastUpdateTime : null) != null) {
                    DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);

                    first_install.setText(format.format(new Date(packageInfo.firstInstallTime)));
                } else {
                    first_install.setVisibility(View.GONE);
                    label_first_install.setVisibility(View.GONE);
                }

                TextView tvPermissionsLabel = dialogView.findViewById(R.id.tv_label_permissions_vd);

                tvPermissionsLabel.setTypeface(UptodownInstallerApplication.secondaryTypeface);

                LinearLayout llPermissions = dialogView.findViewById(R.id.ll_permissions_vd);
                String[] requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;

                // With no requested permissions the header is hidden and llPermissions stays
                // empty; the header's click listener below is still attached.
                if ((requestedPermissions == null || requestedPermissions.length == 0)) {
                    tvPermissionsLabel.setVisibility(View.GONE);
                } else {
                    CharSequence charSequence = tvPermissionsLabel.getText();

                    requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;

                    int permissionCount = requestedPermissions.length;

                    // Appends the count to the header's existing text; for example, a label
                    // Permissions with 3 entries becomes Permissions (3).
                    tvPermissionsLabel.setText(charSequence + " (" + permissionCount + ")");

                    // One LayoutParams object with zero margins is shared by every inflated row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);

                    requestedPermissions = packageInfo.requestedPermissions;

                    String[] permissions = requestedPermissions;
                    int count = requestedPermissions.length;

                    for (int index = 0; index < count; ++index) {
                        String permission = permissions[index];

                        // Inflating with llPermissions as parent but without attaching gives the
                        // row layout params of the right type; the row is added explicitly once
                        // its text and listener are set.
                        View view = activity.getLayoutInflater().inflate(R.layout.permission_item, llPermissions, false);

                        view.setLayoutParams(params);

                        TextView tvPermission = view.findViewById(R.id.tv_name_permission_item);

                        tvPermission.setTypeface(UptodownInstallerApplication.primaryTypeface);

                        tvPermission.setText(permission);

                        // Mode 0 toggles the name between an end ellipsis and a one-pass marquee,
                        // so long permission names can be read in full.
                        tvPermission.setOnClickListener(new TextToggleClickListener(tvPermission, 0));

                        llPermissions.addView(view);
                    }
                }

                // The header toggles the permissions group through GroupToggleClickListener, which
                // receives the activity and mode 1.
                tvPermissionsLabel.setOnClickListener(new GroupToggleClickListener(llPermissions, tvPermissionsLabel, activity, 1));

                TextView tvClose = dialogView.findViewById(R.id.tv_version_details_close);
                tvClose.setTypeface(UptodownInstallerApplication.primaryTypeface);
                // The close button is handled by AppsBackupSortListener with code 5 on the same
                // activity.
                tvClose.setOnClickListener(new AppsBackupSortListener(activity, 5));

                builder.setView(dialogView);
                // dialog2 is assigned before the finishing check, so even a dialog that is never
                // shown replaces the previous reference.
                activity.dialog2 = builder.create();
                // An activity that is finishing cannot host a new window, so the dialog is shown
                // only while the activity is still alive.
                if (!activity.isFinishing()) {
                    Dialog detailsDialog = activity.dialog2;
                    Window windowD2 = detailsDialog.getWindow();
                    if (windowD2 != null) {
                        // A colour of 0 is fully transparent, so the dialog window draws no frame
                        // colour behind the inflated layout.
                        windowD2.setBackgroundDrawable(new ColorDrawable(0x0));
                    }

                    Dialog dialog2 = activity.dialog2;
                    dialog2.show();
                }
                break;
            }
        }
    }

    /**
     * Used for actions other than uninstall; its argument order puts the activity first, unlike
     * the two-argument constructor.
     */
    public AppBackupActionListener(AppsBackupActivity activity, AppInfo app, int action) {
        this.action = action;
        this.activity = activity;
        this.app = app;
    }
}
