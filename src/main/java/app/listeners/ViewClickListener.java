/*
 * One click handler shared by many screens: the integer type given at construction picks the
 * action, and target holds the object that action works on, cast in each case. The actions range
 * from closing screens and going back, to moving apps between the auto-backup and available lists.
 * Others open an installed app's options or back it up, launch the installer for a supported file,
 * or clear or mask an input field. Type and target must be paired as the case expects, or the cast
 * throws ClassCastException.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.nsd.NsdServiceInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AutoBackupAdapter;
import app.adapter.FileListAdapter;
import app.adapter.InstalledAppsAdapter;
import app.apkfiles.ApkScanner;
import app.backup2.AppBackupActionListener;
import app.backup2.BackupItemClickListener;
import app.backup2.ImageSwapListener;
import app.backup2.BackupProgressReporter;
import app.backup2.SupportedFilesClickListener;
import app.backup2.SupportedFilesListener;

import com.syleria.core.activities.ConfirmDeleteActivity;
import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;
import com.syleria.installer.activity.AutoBackupActivity;
import com.syleria.installer.activity.GenericWebviewActivity;
import com.syleria.installer.activity.MainActivity;
import com.syleria.installer.activity.SupportedFilesActivity;
import com.syleria.installer.activity.WizardActivity;
import com.syleria.installer.activity.preference.AboutPreferences;
import com.syleria.installer.activity.preference.AdvancedPreferences;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import nsd.DeviceRegistry;
import kotlin.text.StringsKt;

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; a type with no case of its own, such as 1, runs the default
     * branch.
     */
    public final int type;
    /**
     * Its runtime class must match what the chosen type casts it to.
     */
    public final Object target;

    public ViewClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            // Type 0 closes the delete-confirmation screen without deleting anything.
            case 0: {
                int flags = ConfirmDeleteActivity.FLAGS;
                ((ConfirmDeleteActivity) this.target).finish();
                break;
            }
            // Type 2 expands the search view so its input field appears.
            case 2: {
                SearchView searchView = (SearchView) this.target;
                int flags = AutoBackupActivity.FLAGS;
                searchView.setIconified(false);
                break;
            }
            // Type 3 closes the web view screen.
            case 3: {
                int flags = GenericWebviewActivity.FLAGS;
                ((GenericWebviewActivity) this.target).finish();
                break;
            }
            case 4: {
                // Type 4 reads the dialog from a Kotlin ObjectRef at click time, so the dialog can
                // be assigned after this listener is made. A null element throws
                // NullPointerException.
                kotlin.jvm.internal.Ref.ObjectRef compressState = (kotlin.jvm.internal.Ref.ObjectRef) this.target;
                int sortMode = SupportedFilesActivity.defaultSortMode;
                AlertDialog alertDialog = (AlertDialog) compressState.element;
                alertDialog.getClass();
                alertDialog.dismiss();
                break;
            }
            // Types 5 and 6 send the click through the preference screen's back dispatcher, so it
            // acts like a back press.
            case 5: {
                BaseActivity activity = (AboutPreferences) this.target;
                int flags = AboutPreferences.FLAGS;
                activity.getBackDispatcher().onBackPressed();
                break;
            }
            case 6: {
                BaseActivity activity = (AdvancedPreferences) this.target;
                int flags = AdvancedPreferences.FLAGS;
                activity.getBackDispatcher().onBackPressed();
                break;
            }
            // Type 7 leaves the wizard. It starts the main screen first and then finishes the
            // wizard, so back does not return to it.
            case 7: {
                WizardActivity wizardActivity = (WizardActivity) ((listeners.DeviceSelectListener) this.target).activity;
                int flags = WizardActivity.FLAGS;
                wizardActivity.startActivity(new Intent(wizardActivity, (Class<?>) MainActivity.class));
                wizardActivity.finish();
                break;
            }
            // Type 8 moves an app from the auto-backup list to the available list. It then
            // launches AutoBackupUpdateTask with flag 0 on the IO dispatcher in the view model's
            // scope.
            case 8: {
                viewholder.AutoBackupViewHolder autoBackupViewHolder = (viewholder.AutoBackupViewHolder) this.target;
                // The holder keeps a reference to its activity; a holder without one ignores the
                // click.
                AutoBackupActivity autoBackupActivity = autoBackupViewHolder.activity;
                if (autoBackupActivity != null) {
                    int position = autoBackupViewHolder.getPosition();
                    // A position of -1 means the holder is unbound; the size check also rejects a
                    // position past the end of the current list.
                    if (position != -1 && position < autoBackupActivity.autoBackupApps.size()) {
                        p4.AppItem appItem = (p4.AppItem) autoBackupActivity.autoBackupApps.get(position);
                        ArrayList availableApps = autoBackupActivity.availableApps;
                        if (availableApps != null) {
                            // If availableApps was never created, the app is only removed from the
                            // auto-backup list.
                            availableApps.add(appItem);
                        }
                        autoBackupActivity.autoBackupApps.remove(position);
                        viewmodel.AutoBackupViewModel viewModel = autoBackupActivity.appAutoBackupViewModel;
                        // An unset view model throws UninitializedPropertyAccessException after
                        // both lists have already changed.
                        if (viewModel == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("appAutoBackupViewModel");
                            throw null;
                        }
                        kotlinx.coroutines.CoroutineScope viewModelScope = androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel);
                        kotlinx.coroutines.BuildersKt.launch(viewModelScope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new viewmodel.AutoBackupUpdateTask(viewModel, appItem, null, 0));
                        break;
                    }
                }
                break;
            }
            // Type 9 is the reverse move: an available app joins the auto-backup list, leaves the
            // available list, and the task is launched with flag 1.
            case 9: {
                viewholder.AvailableAppViewHolder availableAppViewHolder = (viewholder.AvailableAppViewHolder) this.target;
                AutoBackupActivity autoBackupActivity = availableAppViewHolder.activity;
                if (autoBackupActivity != null) {
                    int position = availableAppViewHolder.getPosition();
                    if (position != -1) {
                        ArrayList availableApps = autoBackupActivity.availableApps;
                        if (availableApps != null) {
                            // A null entry throws NullPointerException before either list changes.
                            Object item = availableApps.get(position);
                            item.getClass();
                            p4.AppItem appItem = (p4.AppItem) item;
                            autoBackupActivity.autoBackupApps.add(appItem);
                            ArrayList remainingApps = autoBackupActivity.availableApps;
                            remainingApps.getClass();
                            remainingApps.remove(position);
                            viewmodel.AutoBackupViewModel viewModel = autoBackupActivity.appAutoBackupViewModel;
                            if (viewModel == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("appAutoBackupViewModel");
                                throw null;
                            }
                            kotlinx.coroutines.CoroutineScope viewModelScope = androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel);
                            kotlinx.coroutines.BuildersKt.launch(viewModelScope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new viewmodel.AutoBackupUpdateTask(viewModel, appItem, null, 1));
                            // The adapter gets a new copy of availableApps, or an empty list if
                            // that is null, and then redraws.
                            AutoBackupAdapter autoBackupAdapter = autoBackupActivity.backupAdapter;
                            if (autoBackupAdapter != null) {
                                ArrayList currentApps = autoBackupActivity.availableApps;
                                if (currentApps != null) {
                                    autoBackupAdapter.items = new ArrayList(currentApps);
                                } else {
                                    autoBackupAdapter.items = new ArrayList();
                                }
                                autoBackupAdapter.notifyChanged();
                            }
                        }
                    }
                }
                break;
            }
            // Type 10 handles a tap on an installed app. Outside selection mode it needs the
            // required permission and then either backs the app up at once or shows an options
            // dialog. In selection mode it flips the app's selected flag.
            case 10: {
                viewholder.InstalledAppViewHolder installedAppViewHolder = (viewholder.InstalledAppViewHolder) this.target;
                BackupProgressReporter clickHandler = installedAppViewHolder.listener;
                if (clickHandler != null) {
                    int position = installedAppViewHolder.getPosition();
                    if (position != -1) {
                        // The activity comes through the holder's listener; a holder with no
                        // listener ignores the click.
                        AppsBackupActivity appsBackupActivity = clickHandler.activity;
                        InstalledAppsAdapter installedAppsAdapter = appsBackupActivity.appsAdapter;
                        // A missing adapter counts as not being in selection mode.
                        if (installedAppsAdapter == null || !installedAppsAdapter.selectionMode) {
                            if (appsBackupActivity.hasRequiredPermission()) {
                                // Direct backup sets both flags and then passes a one-item list,
                                // so only the tapped app is backed up. With apps null or the
                                // position out of range, nothing happens.
                                if (appsBackupActivity.directBackup) {
                                    ArrayList apps = appsBackupActivity.apps;
                                    if (apps != null && position < apps.size()) {
                                        appsBackupActivity.backupStarted = true;
                                        appsBackupActivity.restorePending = true;
                                        ArrayList currentApps = appsBackupActivity.apps;
                                        currentApps.getClass();
                                        Object item = currentApps.get(position);
                                        item.getClass();
                                        model.AppInfo appInfo = (model.AppInfo) item;
                                        ArrayList selectedApps = new ArrayList();
                                        selectedApps.add(appInfo);
                                        appsBackupActivity.backupApps(selectedApps);
                                        break;
                                    }
                                } else {
                                    // An options dialog still open from an earlier tap is
                                    // dismissed before the new one replaces it.
                                    Dialog previousDialog = appsBackupActivity.dialog2;
                                    if (previousDialog != null) {
                                        previousDialog.dismiss();
                                    }
                                    ArrayList apps = appsBackupActivity.apps;
                                    apps.getClass();
                                    Object item = apps.get(position);
                                    item.getClass();
                                    model.AppInfo appInfo = (model.AppInfo) item;
                                    // The layout is inflated with no parent, and each row gets the
                                    // application's shared title or text typeface.
                                    final View dialogView = appsBackupActivity.getLayoutInflater().inflate(R.layout.dialog_app_options, (ViewGroup) null, false);
                                    TextView titleView = dialogView.findViewById(R.id.tv_title_dialog_app);
                                    titleView.setTypeface(UptodownInstallerApplication.titleTypeface);
                                    ArrayList titleApps = appsBackupActivity.apps;
                                    model.AppInfo titleInfo;
                                    // The title is null when apps or its entry at this position is
                                    // null.
                                    titleView.setText((titleApps == null || (titleInfo = (model.AppInfo) titleApps.get(position)) == null) ? null : titleInfo.name);
                                    TextView openView = dialogView.findViewById(R.id.tv_open_app);
                                    openView.setTypeface(UptodownInstallerApplication.textTypeface);
                                    // Open, backup and details use the same listener class, told
                                    // apart by 0, 1 and 3. Uninstall uses another constructor of
                                    // that class, and share gets its own listener built with the
                                    // row position.
                                    openView.setOnClickListener(new AppBackupActionListener(appsBackupActivity, appInfo, 0));
                                    TextView backupView = dialogView.findViewById(R.id.tv_backup_app);
                                    backupView.setTypeface(UptodownInstallerApplication.textTypeface);
                                    backupView.setOnClickListener(new AppBackupActionListener(appsBackupActivity, appInfo, 1));
                                    TextView uninstallView = dialogView.findViewById(R.id.tv_uninstall_app);
                                    uninstallView.setTypeface(UptodownInstallerApplication.textTypeface);
                                    uninstallView.setOnClickListener(new AppBackupActionListener(appInfo, appsBackupActivity));
                                    TextView detailsView = dialogView.findViewById(R.id.tv_app_details);
                                    detailsView.setTypeface(UptodownInstallerApplication.textTypeface);
                                    detailsView.setOnClickListener(new AppBackupActionListener(appsBackupActivity, appInfo, 3));
                                    TextView shareView = dialogView.findViewById(R.id.tv_share_app);
                                    shareView.setTypeface(UptodownInstallerApplication.textTypeface);
                                    shareView.setOnClickListener(new BackupItemClickListener(appsBackupActivity, position));
                                    SocketClient socketClient = UptodownInstallerApplication.socketClient;
                                    Socket socket;
                                    // Only a socket client with an open socket gets the
                                    // device-named share label; otherwise the entry is hidden with
                                    // View.GONE, which is 8.
                                    if (socketClient != null && (socket = (Socket) socketClient.socket) != null && !socket.isClosed()) {
                                        DeviceRegistry appRegistryManager = UptodownInstallerApplication.deviceRegistry;
                                        if (appRegistryManager != null) {
                                            NsdServiceInfo info = (NsdServiceInfo) appRegistryManager.serviceInfo;
                                            if (info != null) {
                                                String serviceName = info.getServiceName();
                                                if (serviceName != null) {
                                                    // The device name is the service name up to the _d:_
                                                    // marker, so a service named phone_d:_42 gives
                                                    // phone.
                                                    String deviceName = serviceName.substring(0, StringsKt.indexOf(serviceName, "_d:_", 0, false));
                                                    // The label is the send-to string followed directly
                                                    // by the device name, with no separator added.
                                                    shareView.setText(String.format("%s%s", Arrays.copyOf(new Object[]{appsBackupActivity.getString(R.string.nsd_option_send_to), deviceName}, 2)));
                                                }
                                            }
                                        }
                                    } else {
                                        shareView.setVisibility(8);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(appsBackupActivity);
                                    builder.setView(dialogView);
                                    // The dialog is stored in both optionsDialog and dialog2,
                                    // which lets the next tap find and dismiss it.
                                    appsBackupActivity.optionsDialog = builder.create();
                                    appsBackupActivity.dialog2 = appsBackupActivity.optionsDialog;
                                    Dialog optionsDialog = appsBackupActivity.optionsDialog;
                                    optionsDialog.getClass();
                                    Window window = optionsDialog.getWindow();
                                    if (window != null) {
                                        // ColorDrawable(0) is fully transparent, which removes the
                                        // default window background behind the layout.
                                        window.setBackgroundDrawable(new ColorDrawable(0));
                                    }
                                    Dialog shownDialog = appsBackupActivity.optionsDialog;
                                    shownDialog.getClass();
                                    shownDialog.show();
                                    break;
                                }
                            } else {
                                // Without permission this tap only makes the request; the user has
                                // to tap again once it is granted.
                                appsBackupActivity.requestRequiredPermission();
                                break;
                            }
                        } else {
                            ArrayList apps = appsBackupActivity.apps;
                            if (apps != null) {
                                model.AppInfo appInfo = (model.AppInfo) apps.get(position);
                                if (appInfo != null) {
                                    ArrayList currentApps = appsBackupActivity.apps;
                                    model.AppInfo currentInfo;
                                    // The current flag is read and inverted, and a null value
                                    // throws NullPointerException. selectable then gets the same
                                    // new value.
                                    Boolean selected = (currentApps == null || (currentInfo = (model.AppInfo) currentApps.get(position)) == null) ? null : currentInfo.selected;
                                    selected.getClass();
                                    appInfo.selected = Boolean.valueOf(!selected.booleanValue());
                                    appInfo.selectable = appInfo.selected;
                                }
                            }
                            InstalledAppsAdapter listAdapter = appsBackupActivity.adapter;
                            listAdapter.getClass();
                            // Only the tapped row is redrawn, and then the activity is told the
                            // selection changed.
                            listAdapter.notifyItemChanged(position);
                            appsBackupActivity.onSelectionChanged();
                            break;
                        }
                    }
                }
                break;
            }
            // Type 11 handles a tap on a supported file. Outside selection mode, plain files go
            // straight to the installer, while bundle and archive names are first checked for APK
            // and OBB entries. In selection mode the row's checked flag is flipped.
            case 11: {
                viewholder.FileViewHolder fileViewHolder = (viewholder.FileViewHolder) this.target;
                SupportedFilesListener supportedFilesListener = fileViewHolder.listener;
                if (supportedFilesListener != null) {
                    int position;
                    RecyclerView recyclerView;
                    // getBindingAdapterPosition returns -1 when the holder has no adapter
                    // position, and such a tap is ignored.
                    if ((position = fileViewHolder.getBindingAdapterPosition()) == -1) {
                        position = -1;
                    }
                    if (position != -1) {
                        SupportedFilesActivity supportedFilesActivity = supportedFilesListener.activity;
                        FileListAdapter fileListAdapter = supportedFilesActivity.filesAdapter;
                        if (fileListAdapter == null || !fileListAdapter.selectionMode) {
                            // The file is looked up by position in the activity's tempFiles list.
                            ArrayList files = supportedFilesActivity.tempFiles;
                            files.getClass();
                            String name = ((File) files.get(position)).getName();
                            name.getClass();
                            // The extension test ignores case, so APP.XAPK counts as a bundle. Any
                            // other name, such as a plain .apk, is installed without scanning.
                            if (!StringsKt.endsWith(name, ".xapk", true) && !StringsKt.endsWith(name, ".apks", true) && !StringsKt.endsWith(name, ".apkm", true) && !StringsKt.endsWith(name, ".zip", true)) {
                                ArrayList installFiles = supportedFilesActivity.tempFiles;
                                installFiles.getClass();
                                Object fileItem = installFiles.get(position);
                                fileItem.getClass();
                                String absolutePath = ((File) fileItem).getAbsolutePath();
                                absolutePath.getClass();
                                // The installer gets the absolute path, both flags false and
                                // FLAG_ACTIVITY_NEW_TASK.
                                Intent intent = new Intent(supportedFilesActivity, (Class<?>) InstallerActivity.class);
                                intent.putExtra("realPath", absolutePath);
                                intent.putExtra("requireUserAction", false);
                                intent.putExtra("backgroundInstallation", false);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                supportedFilesActivity.startActivity(intent);
                                String lastPath = UptodownInstallerApplication.lastInstalledPath;
                                ArrayList installedFiles = supportedFilesActivity.tempFiles;
                                installedFiles.getClass();
                                // After launch, the path is saved as both the last installed and
                                // the pending file in static fields of the application class.
                                UptodownInstallerApplication.lastInstalledPath = ((File) installedFiles.get(position)).getAbsolutePath();
                                UptodownInstallerApplication.pendingFilePath = UptodownInstallerApplication.lastInstalledPath;
                            } else {
                                ArrayList scanFiles = supportedFilesActivity.tempFiles;
                                scanFiles.getClass();
                                // A bundle counts as installable only if it contains an APK entry.
                                boolean installable = ApkScanner.hasApkEntry((File) scanFiles.get(position));
                                ArrayList obbFiles = supportedFilesActivity.tempFiles;
                                obbFiles.getClass();
                                // OBB data can't be written: ask the user to restart the app first
                                if (ApkScanner.hasObbEntry((File) obbFiles.get(position))
                                        && !new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/").canWrite()) {
                                    // Without the required permission the user is asked for it
                                    // instead. In every branch here installable is then forced to
                                    // false, so nothing is installed on this tap.
                                    if (supportedFilesActivity.hasRequiredPermission()) {
                                        // Orientation 2 is landscape, where only a toast with the
                                        // restart message is shown instead of the overlay.
                                        if (supportedFilesActivity.getResources().getConfiguration().orientation == 2) {
                                            supportedFilesActivity.showToast(supportedFilesActivity.getString(R.string.core_kill_this_app, supportedFilesActivity.getString(R.string.app_name)));
                                        } else {
                                            // In portrait an overlay is built around a picture of
                                            // the current screen: the root view is drawn into a
                                            // full-size bitmap, halved, and given rounded corners.
                                            View rootView = supportedFilesActivity.getWindow().getDecorView().getRootView();
                                            int width = rootView.getWidth();
                                            int height = rootView.getHeight();
                                            Bitmap.Config config = Bitmap.Config.ARGB_8888;
                                            Bitmap screenshot = Bitmap.createBitmap(width, height, config);
                                            rootView.draw(new Canvas(screenshot));
                                            // Unit 1 is dp, so this is 10 dp in pixels, for
                                            // example 20 px at density 2; the value is cut to a
                                            // whole pixel below.
                                            float cornerRadius = TypedValue.applyDimension(1, 10.0f, supportedFilesActivity.getResources().getDisplayMetrics());
                                            // Halving a 1080 by 2400 root view gives a 540 by 1200
                                            // copy.
                                            Bitmap scaledScreenshot = Bitmap.createScaledBitmap(screenshot, rootView.getWidth() / 2, rootView.getHeight() / 2, true);
                                            Bitmap roundedScreenshot = Bitmap.createBitmap(scaledScreenshot.getWidth(), scaledScreenshot.getHeight(), config);
                                            Canvas canvas = new Canvas(roundedScreenshot);
                                            Paint paint = new Paint();
                                            Rect bounds = new Rect(0, 0, scaledScreenshot.getWidth(), scaledScreenshot.getHeight());
                                            RectF roundBounds = new RectF(bounds);
                                            float radius = (int) cornerRadius;
                                            paint.setAntiAlias(true);
                                            // The rounded rectangle is drawn first as a mask. With
                                            // SRC_IN the screenshot is then drawn only inside it,
                                            // which cuts off the corners.
                                            canvas.drawRoundRect(roundBounds, radius, radius, paint);
                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                            canvas.drawBitmap(scaledScreenshot, bounds, bounds, paint);
                                            RelativeLayout killLayout = (RelativeLayout) supportedFilesActivity.findViewById(R.id.rl_kill_this_app);
                                            supportedFilesActivity.killAppLayout = killLayout;
                                            // The same layout is stored as both killAppLayout and
                                            // optionsLayout.
                                            supportedFilesActivity.optionsLayout = killLayout;
                                            killLayout.getClass();
                                            killLayout.setVisibility(0);
                                            View overlay = supportedFilesActivity.killAppLayout;
                                            overlay.getClass();
                                            // The overlay gets its own click listener, so taps on
                                            // it are taken by the overlay and not by the views
                                            // beneath it.
                                            overlay.setOnClickListener(new listeners.NoOpClickListener(3));
                                            ViewGroup container = supportedFilesActivity.killAppLayout;
                                            container.getClass();
                                            // Old content is cleared before the new layout is
                                            // added, so repeated taps don't stack copies.
                                            container.removeAllViews();
                                            View inflatedView = LayoutInflater.from(supportedFilesActivity).inflate(R.layout.kill_this_app, supportedFilesActivity.killAppLayout, false);
                                            inflatedView.getClass();
                                            View wizardView = (RelativeLayout) inflatedView;
                                            ((TextView) wizardView.findViewById(R.id.tv_title_wizard_kill)).setTypeface(UptodownInstallerApplication.titleTypeface);
                                            TextView sloganView = (TextView) wizardView.findViewById(R.id.tv_slogan_to_wizard_kill);
                                            sloganView.setTypeface(UptodownInstallerApplication.textTypeface);
                                            sloganView.setText(supportedFilesActivity.getString(R.string.core_kill_this_app, supportedFilesActivity.getString(R.string.app_name)));
                                            ((TextView) wizardView.findViewById(R.id.tv_slide_wizard_kill)).setTypeface(UptodownInstallerApplication.titleTypeface);
                                            TextView acceptView = (TextView) wizardView.findViewById(R.id.tv_accept_wizard_kill);
                                            acceptView.setTypeface(UptodownInstallerApplication.textTypeface);
                                            acceptView.setEnabled(true);
                                            // The accept button is handled by
                                            // SupportedFilesClickListener with type 5.
                                            acceptView.setOnClickListener(new SupportedFilesClickListener(supportedFilesActivity, 5));
                                            ViewGroup parentLayout = supportedFilesActivity.killAppLayout;
                                            parentLayout.getClass();
                                            parentLayout.addView(wizardView);
                                            ImageView tapImage = (ImageView) wizardView.findViewById(R.id.iv_tap_screen_kill);
                                            Animation tapAnimation = AnimationUtils.loadAnimation(supportedFilesActivity, R.anim.slide_up_tap);
                                            // Both animations wait 500 ms and keep their final
                                            // state. The slide-out's listener is an
                                            // ImageSwapListener given the tap image, its animation
                                            // and the screenshot view.
                                            tapAnimation.setStartOffset(500L);
                                            tapAnimation.setFillAfter(true);
                                            ImageView screenshotImage = (ImageView) wizardView.findViewById(R.id.iv_screenshot_kill);
                                            screenshotImage.setImageBitmap(roundedScreenshot);
                                            Animation slideOutAnimation = AnimationUtils.loadAnimation(supportedFilesActivity, R.anim.slide_up_out);
                                            slideOutAnimation.setFillAfter(true);
                                            slideOutAnimation.setStartOffset(500L);
                                            slideOutAnimation.setAnimationListener(new ImageSwapListener(tapImage, tapAnimation, screenshotImage));
                                            tapImage.startAnimation(tapAnimation);
                                            screenshotImage.startAnimation(slideOutAnimation);
                                        }
                                    } else {
                                        supportedFilesActivity.requestRequiredPermission();
                                    }
                                    installable = false;
                                }
                                // Reached for bundles only; the launch and path saving match the
                                // plain-file branch.
                                if (installable) {
                                    ArrayList installFiles = supportedFilesActivity.tempFiles;
                                    installFiles.getClass();
                                    Object fileItem = installFiles.get(position);
                                    fileItem.getClass();
                                    String absolutePath = ((File) fileItem).getAbsolutePath();
                                    absolutePath.getClass();
                                    Intent intent = new Intent(supportedFilesActivity, (Class<?>) InstallerActivity.class);
                                    intent.putExtra("realPath", absolutePath);
                                    intent.putExtra("requireUserAction", false);
                                    intent.putExtra("backgroundInstallation", false);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    supportedFilesActivity.startActivity(intent);
                                    String lastPath = UptodownInstallerApplication.lastInstalledPath;
                                    ArrayList installedFiles = supportedFilesActivity.tempFiles;
                                    installedFiles.getClass();
                                    UptodownInstallerApplication.lastInstalledPath = ((File) installedFiles.get(position)).getAbsolutePath();
                                    UptodownInstallerApplication.pendingFilePath = UptodownInstallerApplication.lastInstalledPath;
                                }
                            }
                        } else {
                            // In selection mode the row's checked flag is flipped and only that
                            // row is redrawn, and then the activity is notified.
                            boolean checked = fileListAdapter.checked[position];
                            fileListAdapter.checked[position] = !checked;
                            fileListAdapter.notifyItemRangeChanged(position, 1, null);
                            supportedFilesActivity.onSelectionChanged();
                        }
                    }
                }
                break;
            }
            // Type 12 clears the text of the layout's edit text and refreshes its end icon; with
            // no edit text, nothing happens.
            case 12: {
                com.google.android.material.textfield.TextInputLayout clearTextDelegate = (com.google.android.material.textfield.TextInputLayout) this.target;
                EditText editText = clearTextDelegate.getEditText();
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextDelegate.refreshEndIconDrawableState();
                    break;
                }
                break;
            }
            // Shows or hides the password by swapping the transformation method, and keeps the
            // cursor where it was.
            default: {
                com.google.android.material.textfield.TextInputLayout passwordDelegate = (com.google.android.material.textfield.TextInputLayout) this.target;
                TextView textField = passwordDelegate.getEditText();
                if (textField != null) {
                    int selectionEnd = textField.getSelectionEnd();
                    TextView currentField = passwordDelegate.getEditText();
                    // The field counts as hidden only when its transformation is a
                    // PasswordTransformationMethod, so a field with no transformation gets masked.
                    boolean passwordHidden = currentField != null && (currentField.getTransformationMethod() instanceof PasswordTransformationMethod);
                    TextView targetField = passwordDelegate.getEditText();
                    if (passwordHidden) {
                        targetField.setTransformationMethod(null);
                    } else {
                        targetField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A selection end of -1 means there is no cursor, and then no selection is
                    // set.
                    if (selectionEnd >= 0) {
                        passwordDelegate.getEditText().setSelection(selectionEnd);
                    }
                    passwordDelegate.refreshEndIconDrawableState();
                    break;
                }
                break;
            }
        }
    }
}
