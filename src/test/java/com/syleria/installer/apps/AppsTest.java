/*
 * Robolectric tests of the manage-apps activity, run against packages faked in the shadow package
 * manager. Each fake package is backed by temp files of patterned bytes, so sizes and backup
 * contents can be checked byte for byte. Each test opens the activity through open(), which waits
 * until the adapter exists and the loading layout is gone. It then drives the screen through row
 * clicks, views inside dialog2 and toolbar menu actions. Results are checked on adapter items,
 * views, started intents, toasts and files in the Backups folder of external storage. Background
 * work is awaited with waitFor(), which alternates draining the main looper with short sleeps.
 */
package com.syleria.installer.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.activity.AppsBackupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.backup2.AppsBackupComparator;
import app.uptodown.receiver.PackageEventReceiver;
import model.AppInfo;

/**
 * The manage-apps screen with three installed packages: alpha (base APK), beta (base, one split
 * and an OBB file) and gamma (a system app).
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    private Context context;
    /**
     * Temp folder holding the fake APKs and split; the backup tests compare their output against
     * these files.
     */
    private File dir;

    @Before
    public void installApps() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("apps").toFile();
        // Alpha's 3000 bytes outweigh beta's 2200 (base, split and OBB), and alpha's install time
        // is later, so the size and date sorts order the two the same way. Gamma carries
        // FLAG_SYSTEM and is listed only when the showSystemApps setting is on.
        install(context, dir, "com.example.alpha", "Alpha", "1.0", 3000, 3_000L, null, 0);
        install(context, dir, "com.example.beta", "Beta", "2.0", 1000, 1_000L, "split_config.apk", 0);
        install(context, dir, "com.example.gamma", "Gamma", "3.0", 2000, 2_000L, null, ApplicationInfo.FLAG_SYSTEM);
        // Beta's 700-byte OBB file sits in beta's folder under Android/obb; the size test counts
        // it and the archive test reads it back.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.beta/main.2.com.example.beta.obb");
        // FileOutputStream does not create missing folders, so the parent chain is made first.
        obb.getParentFile().mkdirs();
        write(obb, 700, 7);
        // All-files access, which the row click asks for on API 30+.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The storage volume that all-files access is checked against.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Installs a package whose base APK (and split) are files of made-up bytes in dir. */
    public static void install(Context context, File dir, String pkg, String label, String version, int size, long installTime, String split, int flags) throws Exception {
        // Fills in the name, version name, first install time, label, flags and source paths, then
        // registers the PackageInfo with the shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.firstInstallTime = installTime;
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.flags = flags;
        File base = new File(dir, pkg + ".apk");
        // The seed is the package name's length: 17 for alpha and gamma, 16 for beta.
        write(base, size, pkg.length());
        // The private and public source paths name the same file; the details test reads
        // publicSourceDir.
        app.sourceDir = app.publicSourceDir = base.getPath();
        if (split != null) {
            File splitFile = new File(dir, split);
            // Every split is a 500-byte file named after the split argument, so two packages given
            // the same split name would write to one file.
            write(splitFile, 500, 3);
            app.splitSourceDirs = new String[]{splitFile.getPath()};
        }
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    public static void write(File file, int size, int seed) throws Exception {
        byte[] bytes = new byte[size];
        // Byte i is i*seed cut to 8 bits. For example, seed 7 gives 0, 7, 14 and so on up to 252,
        // and then 259 wraps to 3.
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * seed);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls at most 1000 times with 10 ms sleeps, so about ten seconds plus looper time.
        // Draining the main looper each round delivers results posted from background threads. The
        // final idle and assert fail the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static AppsBackupActivity open() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), AppsBackupActivity.class));
    }

    private static AppsBackupActivity open(Intent intent) throws Exception {
        AppsBackupActivity activity = Robolectric.buildActivity(AppsBackupActivity.class, intent).setup().get();
        // Tests go on only once the adapter is set and the loading layout is GONE, so names() and
        // row() see the finished list.
        waitFor(() -> activity.adapter != null && activity.loadingLayout.getVisibility() == View.GONE);
        return activity;
    }

    /** The listed names of the test packages, in list order. */
    private static ArrayList<String> names(AppsBackupActivity activity) {
        ArrayList<String> names = new ArrayList<>();
        for (Object item : activity.adapter.items) {
            AppInfo app = (AppInfo) item;
            // Only com.example. packages are kept, so any other package the environment reports
            // cannot change the comparisons.
            if (app.packageName.startsWith("com.example.")) names.add(app.name);
        }
        return names;
    }

    private static AppInfo app(AppsBackupActivity activity, String pkg) {
        for (Object item : activity.adapter.items) {
            if (((AppInfo) item).packageName.equals(pkg)) return (AppInfo) item;
        }
        // Returns null when the package is not in the adapter's items.
        return null;
    }

    private static View row(AppsBackupActivity activity, String pkg) {
        RecyclerView list = activity.recyclerView;
        // An exact 480×4000 measure and layout makes the RecyclerView bind holders for every test
        // row, so findViewHolderForAdapterPosition finds the one asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(activity.adapter.items.indexOf(app(activity, pkg))).itemView;
    }

    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click lets work posted by the click handler run before the next view
        // lookup in dialog2.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Backs up one app through its options dialog and waits for the result dialog. */
    private static void backUp(AppsBackupActivity activity, String pkg) throws Exception {
        row(activity, pkg).performClick();
        click(activity.dialog2, R.id.tv_backup_app);
        click(activity.dialog2, R.id.tv_accept_dialog_backup_options);
        // dialog2 is read again on every poll. The backup counts as done once dialog2 holds the
        // share view.
        waitFor(() -> activity.dialog2 != null && activity.dialog2.findViewById(R.id.tv_share_dialog_backup_result) != null);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Loops until read() returns -1 at end of stream; with a non-empty buffer it never returns
        // 0. The stream is closed here, not by the caller.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static File backups() {
        // Folder where the backup tests expect files named <package>_<versionName>.
        return new File(Environment.getExternalStorageDirectory(), "Backups");
    }

    @Test
    public void listsInstalledAppsWithSizeOfBaseSplitsAndObb() throws Exception {
        AppsBackupActivity activity = open();
        // Gamma is absent because the system-apps setting is not set in this test.
        assertEquals(java.util.Arrays.asList("Alpha", "Beta"), names(activity));
        AppInfo beta = app(activity, "com.example.beta");
        // Beta's size is its base (1000) plus split (500) plus OBB (700), which is 2200.
        assertEquals(1000 + 500 + 700, beta.size);
        assertTrue(beta.hasSplits && beta.hasObbs);
        assertEquals("2.0", beta.versionName);
        View row = row(activity, "com.example.beta");
        assertEquals("Beta", ((TextView) row.findViewById(R.id.tv_name_app)).getText().toString());
        assertEquals("2.0", ((TextView) row.findViewById(R.id.tv_version_app)).getText().toString());
    }

    @Test
    public void systemAppsShowOnlyWithTheSetting() throws Exception {
        // The setting is the string "true" in SettingsPreferences, committed before open() so it
        // is stored before the activity starts.
        context.getSharedPreferences("SettingsPreferences", 0).edit().putString("showSystemApps", "true").commit();
        AppsBackupActivity activity = open();
        assertEquals(java.util.Arrays.asList("Alpha", "Beta", "Gamma"), names(activity));
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_show_system_apps).isChecked());
    }

    @Test
    public void splitAndObbMenuChecksFilterTheList() throws Exception {
        AppsBackupActivity activity = open();
        // With the splits check on, only Beta is left, the one package with a split.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_show_splits, 0);
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Beta")));
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_show_splits).isChecked());
    }

    @Test
    public void searchKeepsMatchingNames() throws Exception {
        AppsBackupActivity activity = open();
        // The query "ALP" matches "Alpha", so matching ignores case.
        activity.searchView.setQuery("ALP", false);
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Alpha")));
    }

    @Test
    public void eachSortTapFlipsTheOrderAndItsIcon() throws Exception {
        AppsBackupActivity activity = open();
        // Taps on one button alternate the direction. The first size tap gives Beta (2200) before
        // Alpha (3000), the next reverses it. The icons are compared through getConstantState,
        // because two separately loaded drawables are different objects.
        activity.sortBySizeButton.performClick();
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Beta", "Alpha")));
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.vector_sort_size_asc_on).getConstantState(), activity.sortBySizeButton.getBackground().getConstantState());
        activity.sortBySizeButton.performClick();
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Alpha", "Beta")));
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.vector_sort_size_desc_on).getConstantState(), activity.sortBySizeButton.getBackground().getConstantState());

        // The date sort uses install times: beta 1000 and alpha 3000. The first tap puts Beta
        // first and the second reverses it.
        activity.sortByDateButton.performClick();
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Beta", "Alpha")));
        activity.sortByDateButton.performClick();
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Alpha", "Beta")));

        // The first tap on name sort gives Z to A, with the za_on icon as its background.
        activity.sortByNameButton.performClick();
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Beta", "Alpha")));
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.vector_sort_za_on).getConstantState(), activity.sortByNameButton.getBackground().getConstantState());
    }

    @Test
    public void twoAppsWithoutANameCompareEqualInTheNameSort() {
        AppsBackupActivity activity = Robolectric.buildActivity(AppsBackupActivity.class).get();
        // The activity is only built, not set up, and serves as the Context. Two AppInfo objects
        // with no name must compare as 0 under comparator mode 0.
        assertEquals(0, new AppsBackupComparator(activity, 0).compare(new AppInfo(), new AppInfo()));
    }

    @Test
    public void tapOpensTheOptionsAndDetailsShowThePackage() throws Exception {
        AppsBackupActivity activity = open();
        row(activity, "com.example.beta").performClick();
        assertEquals("Beta", text(activity.dialog2, R.id.tv_title_dialog_app));
        click(activity.dialog2, R.id.tv_app_details);
        assertEquals("com.example.beta", text(activity.dialog2, R.id.tv_packagename_vd));
        assertEquals(activity.getString(R.string.apps_details_permissions), text(activity.dialog2, R.id.tv_label_permissions_vd));
        // The expected path comes from the package manager's ApplicationInfo, so it matches what
        // the shadow reports for beta.
        assertEquals(new File(context.getPackageManager().getApplicationInfo("com.example.beta", 0).publicSourceDir).getPath(), text(activity.dialog2, R.id.tv_source_dir_vd));
    }

    @Test
    public void selectionUninstallStartsDeleteForEachSelectedApp() throws Exception {
        AppsBackupActivity activity = open();
        // After the select action, the row clicks mark alpha and beta, and the delete action with
        // its confirm starts the uninstalls.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_select, 0);
        row(activity, "com.example.alpha").performClick();
        row(activity, "com.example.beta").performClick();
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        click(activity.dialog2, R.id.tv_accept_option);
        java.util.Set<Uri> deleted = new java.util.HashSet<>();
        // Drains every started intent; non-delete intents are ignored and a set makes their order
        // irrelevant.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DELETE.equals(started.getAction())) deleted.add(started.getData());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(Uri.parse("package:com.example.alpha"), Uri.parse("package:com.example.beta"))), deleted);
    }

    @Test
    public void sdCardChoiceStaysCheckedInTheOptionsDialog() throws Exception {
        AppsBackupActivity activity = open();
        row(activity, "com.example.alpha").performClick();
        click(activity.dialog2, R.id.tv_backup_app);
        click(activity.dialog2, R.id.rb_sd_dialog_backup_options);
        // The radio group must report the SD choice as checked after its click handler has run.
        assertEquals(R.id.rb_sd_dialog_backup_options, ((android.widget.RadioGroup) activity.dialog2.findViewById(R.id.rg_storage_dialog_backup_options)).getCheckedRadioButtonId());
    }

    @Test
    public void backupOfABaseOnlyAppWritesItsApk() throws Exception {
        AppsBackupActivity activity = open();
        backUp(activity, "com.example.alpha");
        // A package with no split and no OBB is saved as a plain <package>_<versionName>.apk with
        // the source APK's bytes.
        File apk = new File(backups(), "com.example.alpha_1.0.apk");
        assertArrayEquals(Files.readAllBytes(new File(dir, "com.example.alpha.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void backupWithSplitAndObbWritesOneArchiveOfAllFiles() throws Exception {
        AppsBackupActivity activity = open();
        backUp(activity, "com.example.beta");
        Map<String, byte[]> entries = new HashMap<>();
        // With a split and an OBB, the backup is one .xapk zip; every entry is read into memory
        // under its name.
        try (ZipFile zip = new ZipFile(new File(backups(), "com.example.beta_2.0.xapk"))) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) entries.put(entry.getName(), read(zip.getInputStream(entry)));
        }
        assertEquals(3, entries.size());
        assertArrayEquals(Files.readAllBytes(new File(dir, "com.example.beta.apk").toPath()), entries.get("com.example.beta.apk"));
        assertArrayEquals(Files.readAllBytes(new File(dir, "split_config.apk").toPath()), entries.get("split_config.apk"));
        // Inside the archive the OBB sits under Android/Obb/<package>/ with a capital O, while the
        // source lies in lowercase Android/obb.
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.beta/main.2.com.example.beta.obb").toPath()),
                entries.get("Android/Obb/com.example.beta/main.2.com.example.beta.obb"));
    }

    @Test
    public void shareSendsTheBackupContentUri() throws Exception {
        AppsBackupActivity activity = open();
        backUp(activity, "com.example.alpha");
        click(activity.dialog2, R.id.tv_share_dialog_backup_result);
        // Skips any intents started before the chooser; the send intent travels inside the chooser
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content URI whose authority is the app's package name plus ".provider",
        // not a file path.
        assertEquals(context.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("com.example.alpha_1.0.apk"));
    }

    @Test
    public void backupWithoutFreeSpaceShowsItsMessageAndWritesNothing() throws Exception {
        // A sparse base APK larger than the free space of the backup folder.
        File base = new File(dir, "com.example.alpha.apk");
        // Making the Backups folder first gives getUsableSpace a path that exists. setLength makes
        // the file sparse, so it reports free space plus 1 GiB without filling the disk.
        try (RandomAccessFile file = new RandomAccessFile(base, "rw")) {
            backups().mkdirs();
            file.setLength(backups().getUsableSpace() + 1024L * 1024 * 1024);
        }
        AppsBackupActivity activity = open();
        row(activity, "com.example.alpha").performClick();
        click(activity.dialog2, R.id.tv_backup_app);
        click(activity.dialog2, R.id.tv_accept_dialog_backup_options);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The toast has a custom view, so its message is read from that view's text field.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text_uptodown_toast);
        assertEquals(activity.getString(R.string.no_free_space_xapk), message.getText().toString());
        assertFalse(new File(backups(), "com.example.alpha_1.0.apk").exists());
        // Deleting the sparse file keeps its huge reported size out of later tests that use the
        // temp folder.
        base.delete();
    }

    @Test
    public void cancelStopsTheBackupAndRemovesThePartialFile() throws Exception {
        // A large (sparse) OBB file keeps the backup running until the cancel arrives.
        try (RandomAccessFile obb = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.beta/main.2.com.example.beta.obb"), "rw")) {
            // A 400 MiB sparse OBB keeps the copy running long enough for the cancel click to
            // arrive while the archive is still being written.
            obb.setLength(400L * 1024 * 1024);
        }
        AppsBackupActivity activity = open();
        row(activity, "com.example.beta").performClick();
        click(activity.dialog2, R.id.tv_backup_app);
        click(activity.dialog2, R.id.tv_accept_dialog_backup_options);
        // Waits until dialog2 shows the cancel view, meaning the backup has started.
        waitFor(() -> activity.dialog2 != null && activity.dialog2.findViewById(R.id.tv_cancel_dialog_backup_app) != null);
        click(activity.dialog2, R.id.tv_cancel_dialog_backup_app);
        waitFor(() -> activity.loadJob.isCompleted());
        // loadJob counts as completed once it is cancelled, so isCancelled tells a cancel apart
        // from a normal finish.
        assertTrue(activity.loadJob.isCancelled());
        assertFalse(new File(backups(), "com.example.beta_2.0.xapk").exists());
    }

    @Test
    public void removedPackageRebuildsTheList() throws Exception {
        AppsBackupActivity activity = open();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Beta is removed from the shadow package manager before the broadcast, so the rebuilt
        // list no longer finds it.
        context.registerReceiver(new PackageEventReceiver(1), filter, Context.RECEIVER_EXPORTED);
        shadowOf(context.getPackageManager()).removePackage("com.example.beta");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
        waitFor(() -> names(activity).equals(java.util.Arrays.asList("Alpha")));
    }

    @Test
    public void sendModeShowsOneTitle() throws Exception {
        // The send extra gives the toolbar the send title and hides titleText.
        AppsBackupActivity activity = open(new Intent(context, AppsBackupActivity.class).putExtra("send", true));
        assertEquals(activity.getString(R.string.title_send_apps), activity.toolbar.getTitle().toString());
        assertFalse(activity.titleText.isShown());
    }

    @Test
    public void sendModeBackupGoesOnToTheRestoreStep() throws Exception {
        AppsBackupActivity activity = open(new Intent(context, AppsBackupActivity.class).putExtra("send", true));
        row(activity, "com.example.alpha").performClick();
        // In send mode a row click sets restorePending and shows the backup options directly, so
        // the test accepts without picking the backup item.
        assertTrue(activity.restorePending);
        click(activity.dialog2, R.id.tv_accept_dialog_backup_options);
        // restorePending clears when the restore step begins after the backup; by then the toolbar
        // shows the app's label and the APK exists.
        waitFor(() -> !activity.restorePending);
        assertEquals("Alpha", activity.toolbar.getTitle().toString());
        assertTrue(new File(backups(), "com.example.alpha_1.0.apk").exists());
        // No nearby device is chosen: the device step says none is available.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text_uptodown_toast);
        assertEquals(activity.getString(R.string.nsd_no_devices_available), message.getText().toString());
    }
}
