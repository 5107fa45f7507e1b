/*
 * Lists the device's installed apps so the user can sort, search and select them, then back them
 * up to storage or, in send mode, send them to a nearby device. onCreate wires the toolbar, search
 * view, sort buttons, list and loading overlay, then starts a background load on the IO
 * dispatcher. Selected AppInfo rows go through prepareSelectedApps into selectedApps;
 * updateBackupOptions shows the options dialog, whose accept button calls startTransfer to hand
 * that list to a BackupRunner coroutine. Every dialog here shares the one dialog2 slot, and each
 * new dialog first dismisses whatever that slot holds.
 */
package com.syleria.installer.activity;

import base.BackPressCallback;
import listeners.ShareBackupListener;
import transfer.SelectedApp;

import app.listeners.ListenerRegistry;
import base.InsetsListener;
import app.listeners.InstallerTask;
import app.listeners.MenuClickListener;
import listeners.NoOpClickListener;
import app.listeners.SendingDialogActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InstalledAppsAdapter;
import app.backup.BackgroundJobLambda;
import backup.BackupRunner;
import app.backup2.AppsBackupSearchTask;
import app.backup2.AppsBackupSortListener;
import app.backup2.BackupProgressReporter;
import app.backup2.AppsBackupActionListener;
import decoration.SpacingItemDecoration;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import nsd.DeviceRegistry;


import utils.FileSizeFormatter;

import model.AppInfo;

import model.AppEntry;

import kotlinx.coroutines.Job;

public final class AppsBackupActivity extends SendingDialogActivity {

    /**
     * Fixed at 0 by the static initializer further down.
     */
    public static final int DEFAULT_MODE;

    public Toolbar toolbar;
    public SearchView searchView;
    public RadioGroup sortOptions;
    public RadioButton sortByNameButton;
    public RadioButton sortBySizeButton;
    public RadioButton sortByDateButton;
    // The same three buttons under the names the search task reads.
    public RadioButton rbName;
    public RadioButton rbSize;
    public RadioButton rbDate;
    public TextView explanationText;

    public RecyclerView recyclerView;

    /**
     * Only startTransfer sets this, to the Job of the backup coroutine; the list loads below do
     * not keep their jobs.
     */
    public Job loadJob;

    /**
     * Read in onCreate from the string preference "showSystemApps"; it is true only for "true" in
     * any letter case, so a missing or unreadable setting hides system apps.
     */
    public boolean showSystemApps;
    /**
     * Holds SelectedApp entries that prepareSelectedApps builds. startTransfer hands this list to
     * the backup task and then puts a new empty list here. The options dialog hides its accept
     * button while this is empty.
     */
    public ArrayList selectedApps = new ArrayList<>();
    /**
     * The loaded rows, each with its own selected flag. getSelectedApps, updateMenuForSelection
     * and resetSelection all read it, and each treats null (before the first load finishes) as an
     * empty list.
     */
    public ArrayList<AppInfo> appList;

    /**
     * resetSelection turns the adapter's selectionMode off and redraws every row.
     */
    public InstalledAppsAdapter adapter;
    public boolean loadingFlag;
    /**
     * onDialogReset creates this folder when a device is known and the folder is not yet a
     * directory; a null value is skipped.
     */
    public File backupFolder;
    /**
     * The single slot for the dialog now on screen, whether it is a result or an options dialog.
     * Each new dialog dismisses what is here before replacing it, and the options dialog saves its
     * storage choice from here first.
     */
    public AlertDialog dialog2;

    /**
     * Set from the "send" intent extra. It hides the path, backup, auto-backup and delete actions,
     * swaps the title, and makes the accept button read as send.
     */
    public boolean sendMode;
    public TextView titleText;

    /**
     * Selects the icon set in updateSortButtons: A-Z and ascending icons when true, Z-A and
     * descending icons when false.
     */
    public boolean sortAscendingDefault = true;
    // The sort direction the sort taps flip and the comparator reads; sortAscendingDefault, which
    // the icons read, is set with it.
    public boolean sortAscending = true;

    public ArrayList<AppInfo> sourceList;

    /**
     * Looked up in onCreate and handed to the inherited containerLayout with match-parent layout
     * params.
     */
    public LinearLayout dialogsContainer;

    /**
     * The loading overlay. Its VISIBLE state is the guard that stops loadInstalledApps and
     * showLoading from starting a second load.
     */
    public RelativeLayout loadingLayout;
    public ProgressBar progressBar2;

    public TextView summaryText;
    public TextView subtitleText;
    // The backup progress dialog's views (InstallerTask 2 assigns them).
    public TextView tvBackupName;
    public TextView tvProgressTitle;
    public TextView tvProgressPercent;

    public final BackPressCallback backPressCallback = new BackPressCallback(this, 3);

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Shows a backup result message with OK, browse and share actions. Any dialog already in
     * dialog2 is dismissed first, and the new dialog takes its place there.
     */
    public static final void showBackupResultDialog(AppsBackupActivity activity, String message, ArrayList files) {
        AlertDialog previousDialog = activity.dialog2;
        if (previousDialog != null) {
            previousDialog.dismiss();
        }
        // Inflated with no parent and without attaching, because the AlertDialog becomes the
        // view's container through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_backup_result, null, false);
        ((TextView) view.findViewById(R.id.tv_title_dialog_backup_result))
                .setTypeface(UptodownInstallerApplication.titleFont);
        TextView messageView = (TextView) view.findViewById(R.id.tv_msg_dialog_backup_result);
        messageView.setTypeface(UptodownInstallerApplication.bodyFont);
        messageView.setText(message);
        TextView okView = (TextView) view.findViewById(R.id.tv_ok_dialog_backup_result);
        okView.setTypeface(UptodownInstallerApplication.bodyFont);
        okView.setOnClickListener(new AppsBackupSortListener(activity, 2));
        TextView browseView = (TextView) view.findViewById(R.id.tv_browse_dialog_backup_result);
        browseView.setTypeface(UptodownInstallerApplication.bodyFont);
        browseView.setOnClickListener(new AppsBackupSortListener(activity, 3));
        TextView shareView = (TextView) view.findViewById(R.id.tv_share_dialog_backup_result);
        // Share is offered only when there are result files, and the ShareBackupListener receives
        // that same list. With an empty list the share button is removed from the layout (GONE).
        if (!files.isEmpty()) {
            shareView.setTypeface(UptodownInstallerApplication.bodyFont);
            shareView.setOnClickListener(new ShareBackupListener(files, activity, 1));
        } else {
            shareView.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Stored before show so that the next dialog, or a listener holding the activity, can find
        // and dismiss it.
        activity.dialog2 = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            // A fully transparent ColorDrawable (colour 0) removes the window's default frame, so
            // only the inflated layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        activity.dialog2.show();
    }

    // Total size of the files found under the given path, or 0 on any failure
    public static final long calculateDirectorySize(AppsBackupActivity activity, String path) {
        try {
            // Adds up File.length of each file that getFiles returns; for example, files of 3 and
            // 5 bytes give 8. An exception part way through drops the partial sum and returns 0.
            Iterator iterator = FileSizeFormatter.getFiles(path).iterator();
            long size = 0L;
            while (iterator.hasNext()) {
                size += ((File) iterator.next()).length();
            }
            return size;
        } catch (Exception e) {
            return 0L;
        }
    }

    // Total size of the given files, or 0 on any failure
    public static final long calculateFilesSize(AppsBackupActivity activity, String[] paths) {
        // A null array returns 0, and an empty array also gives 0 through the loop. File.length
        // returns 0 for a path that does not exist, so a stale split path adds nothing and does
        // not fail the sum.
        if (paths != null) {
            long size = 0L;
            try {
                for (String path : paths) {
                    size += new File(path).length();
                }
                return size;
            } catch (Exception e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Turns a PackageInfo into a row model. versionName goes into both versionName and version,
     * the loaded label into both label and name, and the version code becomes a decimal string. A
     * null applicationInfo leaves packageName and label unset.
     */
    public static final AppInfo buildAppInfo(AppsBackupActivity activity, PackageInfo info) {
        AppInfo appInfo = new AppInfo();
        ApplicationInfo applicationInfo = info.applicationInfo;
        if (applicationInfo != null) {
            appInfo.packageName = applicationInfo.packageName;
        }
        appInfo.versionName = info.versionName;
        appInfo.version = appInfo.versionName;
        if (applicationInfo != null) {
            try {
                // If loading the label throws, the trace is printed and label and name stay unset.
                // prepareSelectedApps later requires label to be non-null.
                appInfo.label = applicationInfo.loadLabel(activity.getPackageManager()).toString();
                appInfo.name = appInfo.label;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // API 28 and above use getLongVersionCode, which carries the major version in its high 32
        // bits. Older releases widen the int versionCode, so code 42 becomes "42" either way.
        if (Build.VERSION.SDK_INT >= 28) {
            appInfo.versionCode = String.valueOf(info.getLongVersionCode());
        } else {
            appInfo.versionCode = String.valueOf((long) info.versionCode);
        }
        return appInfo;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_backup_activity);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_apps_backup);
        InsetsListener insetsListener = new InsetsListener(17);
        ViewCompat.setOnApplyWindowInsetsListener(relativeLayout, insetsListener);
        Bundle extras = getIntent().getExtras();
        // Without the "send" extra, sendMode keeps its default of false.
        if (extras != null && extras.containsKey("send")) {
            sendMode = extras.getBoolean("send");
        }
        // Both send-mode flags follow sendMode for the whole life of the screen.
        directBackup = sendToDevice = sendMode;
        // Passing the activity as lifecycle owner ties the back callback to it, so the callback is
        // dropped when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
        View viewFindViewById = findViewById(R.id.toolbar);
        Toolbar toolbar = (Toolbar) viewFindViewById;
        this.toolbar = toolbar;
        // The menu must be inflated before the send-mode branch below, because that branch hides
        // items of this menu.
        toolbar.inflateMenu(R.menu.menu_apps_backup);
        if (this.sendMode) {
            Toolbar toolbar2 = this.toolbar;
            // Each of these null checks throws Kotlin's UninitializedPropertyAccessException
            // naming the field. The same guard comes before nearly every read of toolbar and of
            // the sort buttons in this class.
            if (toolbar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            toolbar2.getMenu().findItem(R.id.action_path).setVisible(false);
            Toolbar toolbar3 = this.toolbar;
            if (toolbar3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            toolbar3.getMenu().findItem(R.id.action_backup).setVisible(false);
            Toolbar toolbar4 = this.toolbar;
            if (toolbar4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            toolbar4.getMenu().findItem(R.id.action_auto_backup).setVisible(false);
            Toolbar toolbar5 = this.toolbar;
            if (toolbar5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            toolbar5.getMenu().findItem(R.id.action_delete).setVisible(false);
        }
        TextView textView = (TextView) findViewById(R.id.tv_title_toolbar_apps_backup);
        this.titleText = textView;
        if (textView != null) {
            textView.setTypeface(UptodownInstallerApplication.titleFont);
        }
        String strS;
        try {
            // The setting is stored as a string, not a boolean. Any exception while reading it
            // counts as "not set".
            SharedPreferences sharedPreferences = getSharedPreferences("SettingsPreferences", 0);
            strS = sharedPreferences.contains("showSystemApps") ? sharedPreferences.getString("showSystemApps", null) : null;
        } catch (Exception e6) {
            strS = null;
        }
        // For example, "TRUE" gives true, while "yes" or a missing value gives false.
        this.showSystemApps = strS != null && strS.equalsIgnoreCase("true");
        Toolbar toolbar6 = this.toolbar;
        if (toolbar6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        toolbar6.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.core_vector_back));
        Toolbar toolbar7 = this.toolbar;
        if (toolbar7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        toolbar7.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.vector_dots_menu));
        Toolbar toolbar8 = this.toolbar;
        if (toolbar8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        toolbar8.setNavigationOnClickListener(new AppsBackupSortListener(this, 6));
        Toolbar toolbar9 = this.toolbar;
        if (toolbar9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        // The menu checkbox is set to match the stored setting so the two start out the same.
        toolbar9.getMenu().findItem(R.id.action_show_system_apps).setChecked(this.showSystemApps);
        Toolbar toolbar10 = this.toolbar;
        if (toolbar10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        toolbar10.setOnMenuItemClickListener(new MenuClickListener(3, this));
        if (this.sendMode) {
            Toolbar toolbar11 = this.toolbar;
            if (toolbar11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            toolbar11.setTitle(getString(R.string.title_send_apps));
            // The toolbar's title is the screen's one title here: the layout's "Manage apps" goes.
            this.titleText.setVisibility(View.GONE);
        }
        SearchView searchView = (SearchView) findViewById(R.id.search_view_supported_files);
        this.searchView = searchView;
        if (searchView != null) {
            searchView.setOnQueryTextListener(new BackupProgressReporter(this));
        }
        SearchView searchView2 = this.searchView;
        // The SearchView's close button and text field are found by their appcompat ids so they
        // can be restyled. Each lookup is null-safe in case the search view is missing.
        ImageView imageView = searchView2 != null ? (ImageView) searchView2.findViewById(R.id.search_close_btn) : null;
        if (imageView != null) {
            imageView.setBackgroundResource(R.drawable.core_shape_transparent);
        }
        SearchView searchView3 = this.searchView;
        EditText editText = searchView3 != null ? (EditText) searchView3.findViewById(R.id.search_src_text) : null;
        if (editText != null) {
            editText.setTypeface(UptodownInstallerApplication.bodyFont);
        }
        if (editText != null) {
            editText.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
        }
        if (editText != null) {
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.core_search_view_color));
        }
        SearchView searchView4 = this.searchView;
        if (searchView4 != null) {
            searchView4.setOnClickListener(new AppsBackupSortListener(this, 7));
        }
        // Unlike most lookups here, this cast and call have no null check, so the layout must
        // contain iv_search_options.
        View viewFindViewById2 = findViewById(R.id.iv_search_options);
        ((ImageView) viewFindViewById2).setOnClickListener(new AppsBackupSortListener(this, 8));
        View viewFindViewById3 = findViewById(R.id.sort_options_aba);
        // Each sort button is kept under two field names that hold the same object, so the fields
        // read by the icons and the fields read by the search task never differ.
        this.sortOptions = (RadioGroup) viewFindViewById3;
        View viewFindViewById4 = findViewById(R.id.rb_name_sort);
        RadioButton radioButton = (RadioButton) viewFindViewById4;
        this.sortByNameButton = radioButton;
        this.rbName = radioButton;
        radioButton.setOnClickListener(new AppsBackupSortListener(this, 9));
        View viewFindViewById5 = findViewById(R.id.rb_size_sort);
        RadioButton radioButton2 = (RadioButton) viewFindViewById5;
        this.sortBySizeButton = radioButton2;
        this.rbSize = radioButton2;
        radioButton2.setOnClickListener(new AppsBackupSortListener(this, 10));
        View viewFindViewById6 = findViewById(R.id.rb_date_sort);
        RadioButton radioButton3 = (RadioButton) viewFindViewById6;
        this.sortByDateButton = radioButton3;
        this.rbDate = radioButton3;
        radioButton3.setOnClickListener(new AppsBackupSortListener(this, 0));
        // The send explanation is made visible only in send mode. Otherwise it keeps whatever
        // visibility the layout gives it.
        if (this.sendMode) {
            TextView textView2 = (TextView) findViewById(R.id.tv_explanation_send_app);
            this.explanationText = textView2;
            if (textView2 != null) {
                textView2.setTypeface(UptodownInstallerApplication.bodyFont);
            }
            TextView textView3 = this.explanationText;
            if (textView3 != null) {
                textView3.setVisibility(View.VISIBLE);
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_apps);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the list is not drawn
            // in reverse.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            // The margin_m dimension is converted to pixels by getDimension and truncated to an
            // int for the spacing decoration.
            recyclerView2.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.margin_m), 1));
        }
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 != null) {
            recyclerView3.setItemAnimator(new DefaultItemAnimator());
        }
        View viewFindViewById7 = findViewById(R.id.ll_container_dialogs_nsd);
        this.dialogsContainer = (LinearLayout) viewFindViewById7;
        // -1 for both width and height is MATCH_PARENT, so content placed in the container fills
        // it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        LinearLayout linearLayout = this.dialogsContainer;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llContainerDialogsNsd");
            throw null;
        }
        containerLayout = linearLayout;
        containerParams = layoutParams;
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_loading);
        this.loadingLayout = relativeLayout2;
        if (relativeLayout2 != null) {
            // Setting any click listener makes the overlay clickable, so taps on it are consumed
            // there and do not reach the list underneath.
            relativeLayout2.setOnClickListener(new NoOpClickListener(1));
        }
        // Sort icons are set first, then the app load starts, and the inherited storage permission
        // check runs last.
        updateSortButtons();
        loadInstalledApps();
        checkStoragePermission();
    }

    /**
     * The icons follow only the sort direction. Name always gets an "on" icon, and size and date
     * always get "off" icons, whichever radio button is checked.
     */
    public final void updateSortButtons() {
        if (this.sortAscendingDefault) {
            RadioButton radioButton2 = this.sortByNameButton;
            if (radioButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rbName");
                throw null;
            }
            radioButton2.setBackground(ContextCompat.getDrawable(this, R.drawable.vector_sort_az_on));
            RadioButton radioButton3 = this.sortBySizeButton;
            if (radioButton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rbSize");
                throw null;
            }
            radioButton3.setBackground(ContextCompat.getDrawable(this, R.drawable.vector_sort_size_asc_off));
            RadioButton radioButton4 = this.sortByDateButton;
            if (radioButton4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rbDate");
                throw null;
            }
            radioButton4.setBackground(ContextCompat.getDrawable(this, R.drawable.vector_sort_date_asc_off));
            return;
        }
        RadioButton radioButton5 = this.sortByNameButton;
        if (radioButton5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbName");
            throw null;
        }
        radioButton5.setBackground(ContextCompat.getDrawable(this, R.drawable.vector_sort_za_on));
        RadioButton radioButton6 = this.sortBySizeButton;
        if (radioButton6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbSize");
            throw null;
        }
        radioButton6.setBackground(ContextCompat.getDrawable(this, R.drawable.vector_sort_size_desc_off));
        RadioButton radioButton7 = this.sortByDateButton;
        if (radioButton7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbDate");
            throw null;
        }
        radioButton7.setBackground(ContextCompat.getDrawable(this, R.drawable.vector_sort_date_desc_off));
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it shows the overlay and starts the
     * load only if the overlay is not already VISIBLE (0). A missing overlay view does not block
     * the load.
     */
    public final void loadInstalledApps() {
        if (isFinishing()) {
            return;
        }
        RelativeLayout relativeLayout = this.loadingLayout;
        if (relativeLayout == null || relativeLayout.getVisibility() != 0) {
            RelativeLayout relativeLayout2 = this.loadingLayout;
            if (relativeLayout2 != null) {
                relativeLayout2.setVisibility(View.VISIBLE);
            }
            // Launched in a new CoroutineScope on the IO dispatcher that is not tied to the
            // activity's lifecycle. The Job is not kept, so nothing here can cancel this load.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new BackgroundJobLambda(this, 2));
        }
    }

    @Override
    public final void loadContent() {
        // Puts the send title back on the toolbar in send mode. Outside send mode this method does
        // nothing.
        if (this.sendMode) {
            Toolbar toolbar = this.toolbar;
            if (toolbar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            toolbar.setTitle(getString(R.string.title_send_apps));
        }
    }

    @Override
    public final void onDialogReset() {
        DeviceRegistry deviceRegistry = UptodownInstallerApplication.deviceRegistry;
        // Acts only when the device registry holds nsdInfo and backupFolder is set but is not yet
        // a directory; then it creates that directory.
        if (deviceRegistry.nsdInfo != null) {
            File file = this.backupFolder;
            if (file != null && !file.isDirectory()) {
                Application application = getApplication();
                UptodownInstallerApplication uptodownApplication = (UptodownInstallerApplication) application;
                UptodownInstallerApplication.createDirectory(this.backupFolder);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        FileSizeFormatter.attach(this);
    }

    /**
     * Puts the toolbar into its selection state. Path, auto-backup and select are hidden; delete,
     * backup and select-all are shown. resetSelection makes exactly the opposite changes. This
     * runs even in send mode, so it shows again the backup and delete items that onCreate hid.
     */
    public final void updateMenuForSelection() {
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu5 = toolbar.getMenu();
        if (menu5 != null) {
            MenuItem menuItemFindItem = menu5.findItem(R.id.action_path);
            if (menuItemFindItem != null) {
                menuItemFindItem.setVisible(false);
            }
        }
        Toolbar toolbar2 = this.toolbar;
        if (toolbar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu4 = toolbar2.getMenu();
        if (menu4 != null) {
            MenuItem menuItemFindItem2 = menu4.findItem(R.id.action_auto_backup);
            if (menuItemFindItem2 != null) {
                menuItemFindItem2.setVisible(false);
            }
        }
        Toolbar toolbar3 = this.toolbar;
        if (toolbar3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu3 = toolbar3.getMenu();
        if (menu3 != null) {
            MenuItem menuItemFindItem3 = menu3.findItem(R.id.action_delete);
            if (menuItemFindItem3 != null) {
                menuItemFindItem3.setVisible(true);
            }
        }
        Toolbar toolbar4 = this.toolbar;
        if (toolbar4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu2 = toolbar4.getMenu();
        if (menu2 != null) {
            MenuItem menuItemFindItem4 = menu2.findItem(R.id.action_backup);
            if (menuItemFindItem4 != null) {
                menuItemFindItem4.setVisible(true);
            }
        }
        Toolbar toolbar5 = this.toolbar;
        if (toolbar5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu = toolbar5.getMenu();
        if (menu != null) {
            MenuItem menuItemFindItem5 = menu.findItem(R.id.action_select_all);
            if (menuItemFindItem5 != null) {
                menuItemFindItem5.setVisible(true);
            }
        }
        Toolbar toolbar6 = this.toolbar;
        if (toolbar6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu6 = toolbar6.getMenu();
        if (menu6 != null) {
            MenuItem menuItemFindItem6 = menu6.findItem(R.id.action_select);
            if (menuItemFindItem6 != null) {
                menuItemFindItem6.setVisible(false);
            }
        }
        // The title shows how many rows are selected. For example, 5 loaded apps with 2 selected
        // give "2" in core_x_items_selected; a null list gives "0".
        TextView textView = this.titleText;
        if (textView != null) {
            ArrayList arrayList = this.appList;
            int i = 0;
            if (arrayList != null) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((AppInfo) next).selected) {
                        i++;
                    }
                }
            }
            textView.setText(getString(R.string.core_x_items_selected, String.valueOf(i)));
        }
    }

    /**
     * Unlike loadInstalledApps, this does not check whether the overlay is already visible. It
     * always shows the overlay and launches a search task with the query; showLoading passes null
     * for the query.
     */
    public final void loadApps(final String query) {
        if (isFinishing()) {
            return;
        }
        RelativeLayout relativeLayout = this.loadingLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AppsBackupSearchTask(this, query, 0));
    }

    /**
     * Starts an unfiltered load through loadApps(null), unless the overlay is already VISIBLE (0).
     */
    public final void showLoading() {
        RelativeLayout relativeLayout = this.loadingLayout;
        if (relativeLayout != null && relativeLayout.getVisibility() == 0) {
            return;
        }
        loadApps(null);
    }

    /**
     * Returns a new list on each call, keeping appList's order. It is empty when nothing is
     * selected or appList is null.
     */
    public final ArrayList getSelectedApps() {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = this.appList;
        if (arrayList2 != null) {
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                AppInfo appInfo = (AppInfo) next;
                if (appInfo.selected) {
                    arrayList.add(appInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * API 30 and above use getInstallSourceInfo; older releases use getInstallerPackageName. Any
     * Throwable, such as an unknown package name, returns null, so callers must handle null as
     * well as a package with no recorded installer.
     */
    public final String getInstallerPackageName2(String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                return getPackageManager().getInstallSourceInfo(packageName).getInstallingPackageName();
            }
            return getPackageManager().getInstallerPackageName(packageName);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Rebuilds selectedApps as package and label pairs, then opens the options dialog. A row with
     * a null package name or label throws NullPointerException before the dialog opens.
     */
    public final void prepareSelectedApps(ArrayList appList) {
        this.selectedApps = new ArrayList();
        Iterator it = appList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            AppInfo appInfo = (AppInfo) next;
            this.selectedApps.add(new SelectedApp(Objects.requireNonNull(appInfo.packageName), Objects.requireNonNull(appInfo.label)));
        }
        AppInfo appInfo2 = appList.size() > 0 ? (AppInfo) appList.get(0) : null;
        // With several apps, or with an empty input list, the dialog opens with no title details
        // (nulls and -1). In the empty case selectedApps is also empty, so the dialog's accept
        // button is hidden.
        if (this.selectedApps.size() > 1 || appInfo2 == null) {
            startSending(null, null, -1L, null, true);
            return;
        }
        long versionCode = -1;
        try {
            // A version code that is not a number, such as "abc", leaves -1, while "1234" gives
            // 1234. The flag passed on is true when the app has a backup or is a system app.
            versionCode = Long.parseLong(appInfo2.versionCode);
        } catch (Exception e) {
        }
        startSending(appInfo2.label, appInfo2.packageName, versionCode, appInfo2.versionName, appInfo2.hasBackup || appInfo2.isSystemApp);
    }

    /**
     * Clears selected and selectable on every row and returns the toolbar to its browsing state.
     * The title is set to manage_apps, and the adapter leaves selection mode and redraws
     * everything. The path and auto-backup items are shown again even in send mode.
     */
    public final void resetSelection() {
        ArrayList arrayList = this.appList;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                ((AppInfo) next).selected = false;
                ((AppInfo) next).selectable = false;
            }
        }
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu6 = toolbar.getMenu();
        if (menu6 != null) {
            MenuItem menuItemFindItem = menu6.findItem(R.id.action_path);
            if (menuItemFindItem != null) {
                menuItemFindItem.setVisible(true);
            }
        }
        Toolbar toolbar3 = this.toolbar;
        if (toolbar3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu5 = toolbar3.getMenu();
        if (menu5 != null) {
            MenuItem menuItemFindItem2 = menu5.findItem(R.id.action_auto_backup);
            if (menuItemFindItem2 != null) {
                menuItemFindItem2.setVisible(true);
            }
        }
        Toolbar toolbar4 = this.toolbar;
        if (toolbar4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu3 = toolbar4.getMenu();
        if (menu3 != null) {
            MenuItem menuItemFindItem3 = menu3.findItem(R.id.action_delete);
            if (menuItemFindItem3 != null) {
                menuItemFindItem3.setVisible(false);
            }
        }
        Toolbar toolbar5 = this.toolbar;
        if (toolbar5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu2 = toolbar5.getMenu();
        if (menu2 != null) {
            MenuItem menuItemFindItem4 = menu2.findItem(R.id.action_backup);
            if (menuItemFindItem4 != null) {
                menuItemFindItem4.setVisible(false);
            }
        }
        Toolbar toolbar6 = this.toolbar;
        if (toolbar6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu = toolbar6.getMenu();
        if (menu != null) {
            MenuItem menuItemFindItem5 = menu.findItem(R.id.action_select);
            if (menuItemFindItem5 != null) {
                menuItemFindItem5.setVisible(true);
            }
        }
        Toolbar toolbar7 = this.toolbar;
        if (toolbar7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        Menu menu7 = toolbar7.getMenu();
        if (menu7 != null) {
            MenuItem menuItemFindItem6 = menu7.findItem(R.id.action_select_all);
            if (menuItemFindItem6 != null) {
                menuItemFindItem6.setVisible(false);
            }
        }
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(getString(R.string.manage_apps));
        }
        InstalledAppsAdapter installedAppsAdapter = this.adapter;
        if (installedAppsAdapter != null) {
            installedAppsAdapter.selectionMode = false;
            installedAppsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onTransferFinished() {
    }

    @Override
    public final void onStoragePermissionGranted() {
    }

    @Override
    public final void onNotificationPermissionGranted() {
    }

    /**
     * Of the permission and transfer callbacks here, this is the only one that does anything: a
     * denied storage permission shows a message.
     */
    @Override
    public final void onStoragePermissionDenied() {
        showMessage(getString(R.string.msg_permission_storage_denied));
    }

    @Override
    public final void onNotificationPermissionDenied() {
    }

    /**
     * Builds a BackupRunner that reports through a BackupProgressReporter, then runs it with the
     * current selectedApps on the IO dispatcher. The Job is kept in loadJob.
     */
    @Override
    public final void startTransfer() {
        AppsBackupActivity appsBackupActivity = this;
        BackupRunner backupRunner = new BackupRunner(appsBackupActivity, new BackupProgressReporter(appsBackupActivity));
        ArrayList arrayList = this.selectedApps;
        this.loadJob = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new InstallerTask(backupRunner, arrayList, null, 3));
        // The old list object goes to the task and a new list replaces the field. Calling clear()
        // instead would empty the list the running task is still reading.
        this.selectedApps = new ArrayList();
    }


    // Send mode: a tap backs the app up at once and the backup goes to the chosen device.
    public boolean directBackup;
    public boolean sendToDevice;

    /**
     * Just forwards its arguments unchanged to updateBackupOptions, as selectPath does.
     */
    public final void startSending(String label, String packageName, long versionCode, String versionName, boolean flag) {
        updateBackupOptions(label, packageName, versionCode, versionName, flag);
    }

    public final void selectPath(String label, String packageName, long versionCode, String versionName, boolean flag) {
        updateBackupOptions(label, packageName, versionCode, versionName, flag);
    }

    /**
     * Builds the selection from the given rows and opens the options dialog.
     */
    public final void backupApps(ArrayList apps) {
        prepareSelectedApps(apps);
    }

    public final void showMessageDialog(String message) {
        showMessage(message);
    }

    public static final AppInfo createBackupApp(AppsBackupActivity activity, PackageInfo info) {
        return buildAppInfo(activity, info);
    }

    public static final long getSplitsSize(AppsBackupActivity activity, String[] paths) {
        return calculateFilesSize(activity, paths);
    }

    // Size of the app's Android/obb/<package> folder.
    public static final long getObbSize(AppsBackupActivity activity, String packageName) {
        // The path is built under the external storage root; for example, package a.b.c gives
        // <root>/Android/obb/a.b.c. Any exception during the size walk gives 0.
        return calculateDirectorySize(activity, new File(android.os.Environment.getExternalStorageDirectory(), "Android/obb/" + packageName).getPath());
    }
    // Set for a backup that is sent on (send mode) once it is written; the written file.
    public boolean restorePending;
    public File backupFile;
    // The names the row clicks and the load use: apps and appsAdapter are set together with
    // appList and adapter, optionsDialog (the app options dialog) together with dialog2, and
    // backupStarted together with restorePending.
    public ArrayList<AppInfo> apps;
    public InstalledAppsAdapter appsAdapter;
    public AlertDialog optionsDialog;
    public boolean backupStarted;
    // The backup dialog is dialog2 and the visible list is sourceList, under the names the
    // backup and load tasks use.
    public AlertDialog getBackupDialog() { return dialog2; }
    public void setBackupDialog(AlertDialog dialog) { dialog2 = dialog; }
    public ArrayList<AppInfo> getVisibleApps() { return sourceList; }
    public void setVisibleApps(ArrayList<AppInfo> list) { sourceList = list; }
    // The backup dialog's percentage text and bar are summaryText and progressBar2, which the
    // progress reporter draws on, under the names the backup task assigns.
    public TextView getTvBackupPercentage() { return summaryText; }
    public void setTvBackupPercentage(TextView view) { summaryText = view; }
    public ProgressBar getPbBackup() { return progressBar2; }
    public void setPbBackup(ProgressBar bar) { progressBar2 = bar; }
    // Rebuilds the list when a package is added or removed (the package receiver).
    public final void createAppList() { loadInstalledApps(); }

    // No nearby device is chosen yet: the device list lets the user pick one.
    public final void onNoDeviceFound() {
        showDevicesDialog();
    }

    @Override
    public final void onSelectionChanged() {
        // Enters the selection toolbar state and updates the count. This happens even when the
        // count has dropped to 0.
        updateMenuForSelection();
    }

    /**
     * The backup options dialog for one app (label, version) or for the selection (nulls): where
     * backups go, internal storage or the SD card, and the button that backs up (or, in send
     * mode, sends) the selected apps. A storage radio change stores the choice and shows the
     * dialog again (BackupRadioListener).
     */
    @Override
    public final void updateBackupOptions(String label, String packageName, long versionCode, String versionName, boolean flag) {
        // Before the previous dialog is dismissed, its storage choice is saved to CoreSettings,
        // but only if that dialog has the storage radio group. A result dialog lacks the group, so
        // nothing is saved for it.
        AlertDialog previousDialog = this.dialog2;
        if (previousDialog != null) {
            RadioGroup previousStorage = previousDialog.findViewById(R.id.rg_storage_dialog_backup_options);
            if (previousStorage != null) {
                boolean sdCard = previousStorage.getCheckedRadioButtonId() == R.id.rb_sd_dialog_backup_options;
                getSharedPreferences("CoreSettings", 0).edit().putBoolean("sdcard_as_backup_storage", sdCard).apply();
                // Choosing the SD card without an SD tree URI already granted asks for access
                // through the inherited requestSdCardAccess.
                if (sdCard && getSdCardTreeUri() == null) {
                    requestSdCardAccess();
                }
            }
            previousDialog.dismiss();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_backup_options, null, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title_dialog_backup_options);
        titleView.setTypeface(UptodownInstallerApplication.titleFont);
        // Label and version make the title; for example, "Maps" and "1.2" give "Maps 1.2". A null
        // label, which is the case when several apps are selected, leaves the layout's default
        // title.
        if (label != null) {
            titleView.setText(versionName != null ? label + " " + versionName : label);
        }
        boolean sdCard = new storage.StoragePaths(this, 1).prefs().getBoolean("sdcard_as_backup_storage", false);
        TextView pathView = (TextView) view.findViewById(R.id.tv_path_dialog_backup_options);
        pathView.setTypeface(UptodownInstallerApplication.bodyFont);
        // With the SD card, the path reads as the sd_card string, a slash and the StoragePaths
        // subdirectory. Otherwise it shows the internal backup directory.
        pathView.setText(sdCard ? getString(R.string.sd_card) + "/" + new storage.StoragePaths(this, 1).getSubdir() : new storage.StoragePaths(this, 1).getBackupDir());
        RadioGroup storageGroup = (RadioGroup) view.findViewById(R.id.rg_storage_dialog_backup_options);
        // check() runs before the listener is attached, so setting the starting selection does not
        // fire the listener and reopen the dialog.
        storageGroup.check(sdCard ? R.id.rb_sd_dialog_backup_options : R.id.rb_internal_dialog_backup_options);
        // The listener receives every argument of this call, so it can rebuild this same dialog
        // after a storage change.
        storageGroup.setOnCheckedChangeListener(new app.listeners.BackupRadioListener(this, label, packageName, versionCode, versionName, flag, 0));
        TextView acceptView = (TextView) view.findViewById(R.id.tv_accept_dialog_backup_options);
        acceptView.setTypeface(UptodownInstallerApplication.bodyFont);
        if (this.selectedApps.isEmpty()) {
            acceptView.setVisibility(View.GONE);
        } else {
            if (this.sendMode) {
                acceptView.setText(getString(R.string.option_button_send));
            }
            acceptView.setOnClickListener(v -> {
                // dialog2 is set to null before the transfer starts, so the next call to
                // updateBackupOptions does not save a storage choice from a dialog that is already
                // gone.
                AlertDialog optionsDialog = this.dialog2;
                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }
                this.dialog2 = null;
                startTransfer();
            });
        }
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel_dialog_backup_options);
        cancelView.setTypeface(UptodownInstallerApplication.bodyFont);
        // The cancel button is given the same listener kind and code (2) as the OK button of the
        // result dialog.
        cancelView.setOnClickListener(new AppsBackupSortListener(this, 2));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The new dialog goes into dialog2 before it is shown, so the next options or result
        // dialog can save from it and dismiss it.
        this.dialog2 = builder.create();
        Window window = this.dialog2.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        this.dialog2.show();
    }
}
