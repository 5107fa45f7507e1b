/*
 * Robolectric tests of the auto-backup screen and of CheckUpdatesToBackupWorker. All of them share
 * the Room database held in ApkInstallerDatabase's static instance and reached through BackupDao.
 * Packages are faked in the shadow package manager, each with a base APK of 100 + versionCode
 * bytes, so a backup file's length shows which version was copied. UI tests drive the add-app
 * dialog and the main list, then read the table. Worker tests seed rows with store(), reinstall a
 * package at a higher version, call doWork() directly, then check the Backups folder and the
 * stored version codes.
 */
package com.syleria.installer.autobackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.syleria.installer.R;
import com.syleria.installer.activity.AutoBackupActivity;
import com.syleria.installer.database.ApkInstallerDatabase;
import com.syleria.installer.worker.CheckUpdatesToBackupWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import dao.BackupDao;
import p4.AppItem;

/**
 * Auto backup with three installed packages: alpha, beta and gamma.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {
    private Context context;
    private File dir;

    @Before
    public void installApps() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("autobackup").toFile();
        install("com.example.alpha", "Alpha", 1);
        install("com.example.beta", "Beta", 1);
        install("com.example.gamma", "Gamma", 1);
    }

    /** The database is a static singleton: each test starts and ends without one. */
    @Before
    @After
    public void closeDatabase() {
        // Without closing and nulling, getInstance could hand this test the previous test's
        // database object.
        if (ApkInstallerDatabase.instance != null) ApkInstallerDatabase.instance.close();
        ApkInstallerDatabase.instance = null;
    }

    private void install(String pkg, String label, long versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The version name is "1." plus the code, and the APK holds 100 + versionCode zero bytes,
        // so version 2 gives "1.2" and 102 bytes.
        info.versionName = "1." + versionCode;
        info.setLongVersionCode(versionCode);
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        File base = new File(dir, pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(base)) {
            out.write(new byte[100 + (int) versionCode]);
        }
        app.sourceDir = app.publicSourceDir = base.getPath();
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The table's rows, read off the main thread as Room requires. */
    private List<AppItem> rows() {
        try {
            // Each call makes a new single-thread executor and blocks on its future; exceptions
            // are rethrown unchecked so rows() works inside waitFor lambdas.
            return Executors.newSingleThreadExecutor().submit(() -> dao().getAll()).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void store(String pkg, String label, long backupVersionCode) throws Exception {
        // Blocks until the insert is done, so seeded rows exist before open() is called.
        Executors.newSingleThreadExecutor().submit(() -> dao().insert(new AppItem(pkg, label, backupVersionCode))).get();
    }

    private BackupDao dao() {
        return ApkInstallerDatabase.getInstance(context).getBackupDao();
    }

    private List<String> storedPackages() {
        List<String> packages = new ArrayList<>();
        for (AppItem app : rows()) packages.add(app.packageName);
        Collections.sort(packages);
        return packages;
    }

    private static ActivityController<AutoBackupActivity> open() throws Exception {
        ActivityController<AutoBackupActivity> controller = Robolectric.buildActivity(AutoBackupActivity.class).setup();
        AutoBackupActivity activity = controller.get();
        // Callers touch the lists and the view model only after loadingView is GONE and
        // appAutoBackupViewModel is set.
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE && activity.appAutoBackupViewModel != null);
        return controller;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Labels shown by a list, in order. */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Reads the adapter's items directly, so no layout is needed; the cast assumes the list's
        // adapter is an AutoBackupAdapter.
        for (Object item : ((app.adapter.AutoBackupAdapter) list.getAdapter()).items) labels.add(((AppItem) item).name);
        return labels;
    }

    private static void tap(RecyclerView list, String label) {
        // laidOut() binds the rows, so the holder at the label's position exists when it is
        // clicked.
        laidOut(list).findViewHolderForAdapterPosition(labels(list).indexOf(label)).itemView.performClick();
    }

    private static RecyclerView mainList(AutoBackupActivity activity) {
        return activity.findViewById(R.id.recyclerview_autobackup);
    }

    @Test
    public void choosingAppsInTheDialogStoresThemAndAReopenedScreenListsThem() throws Exception {
        ActivityController<AutoBackupActivity> controller = open();
        AutoBackupActivity activity = controller.get();
        activity.findViewById(R.id.ll_add_app).performClick();
        // The add button shows appsDialog, whose rvAppsAvailable list is filtered by the dialog's
        // SearchView.
        assertTrue(activity.appsDialog.isShowing());
        SearchView search = activity.appsDialog.findViewById(R.id.search_view_apps_available);
        // Filtering to Beta first checks the search; clearing the query brings Alpha back so it
        // can be tapped too.
        search.setQuery("bet", false);
        waitFor(() -> labels(activity.rvAppsAvailable).equals(Arrays.asList("Beta")));
        tap(activity.rvAppsAvailable, "Beta");
        search.setQuery("", false);
        waitFor(() -> labels(activity.rvAppsAvailable).contains("Alpha"));
        tap(activity.rvAppsAvailable, "Alpha");
        // The table is polled because the inserts land off the main thread; storedPackages()
        // sorts, so tap order does not matter.
        waitFor(() -> storedPackages().equals(Arrays.asList("com.example.alpha", "com.example.beta")));
        // The first activity is destroyed before reopening, so the reopened list can only come
        // from the table.
        controller.pause().stop().destroy();

        AutoBackupActivity reopened = open().get();
        // The reopened list's order is not asserted, so labels are sorted before comparing.
        waitFor(() -> mainList(reopened).getAdapter() != null && mainList(reopened).getAdapter().getItemCount() == 2);
        List<String> shown = labels(mainList(reopened));
        Collections.sort(shown);
        assertEquals(Arrays.asList("Alpha", "Beta"), shown);
    }

    @Test
    public void tappingAListedAppRemovesItFromTheListAndTheTable() throws Exception {
        // The rows are stored before open(), so the screen finds them at load.
        store("com.example.alpha", "Alpha", 0);
        store("com.example.beta", "Beta", 0);
        AutoBackupActivity activity = open().get();
        waitFor(() -> mainList(activity).getAdapter() != null && mainList(activity).getAdapter().getItemCount() == 2);
        tap(mainList(activity), "Alpha");
        // The table and the adapter are polled separately; both must drop Alpha.
        waitFor(() -> storedPackages().equals(Arrays.asList("com.example.beta")));
        waitFor(() -> labels(mainList(activity)).equals(Arrays.asList("Beta")));
    }

    @Test
    public void anAppAlreadyChosenIsNotOfferedAgain() throws Exception {
        store("com.example.beta", "Beta", 0);
        AutoBackupActivity activity = open().get();
        // Waits for the stored row to load, so the dialog opened next leaves Beta out of its
        // offers.
        waitFor(() -> activity.autoBackupApps.size() == 1);
        activity.findViewById(R.id.ll_add_app).performClick();
        List<String> offered = labels(activity.rvAppsAvailable);
        assertTrue(offered.contains("Alpha") && offered.contains("Gamma"));
        assertTrue(!offered.contains("Beta"));
    }

    private File[] backups() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Backups").listFiles();
        // listFiles returns null while the Backups folder does not exist, as before any backup; an
        // empty array keeps the length checks simple.
        return files == null ? new File[0] : files;
    }

    /** Runs the worker as WorkManager does; its backup goes on in the background. */
    private void runWorker() {
        // Empty input data, no tags, attempt 0 and an inline executor; doWork() runs on the test
        // thread, and the backup it starts ends in the background.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new CheckUpdatesToBackupWorker(context, parameters).doWork();
    }

    private long storedVersion(String pkg) {
        for (AppItem app : rows()) if (app.packageName.equals(pkg)) return app.backupVersionCode;
        // -1 means the package has no row.
        return -1;
    }

    @Test
    public void theWorkerBacksUpAChosenAppOnceForEachNewVersion() throws Exception {
        // The row records version 1 as backed up, and alpha is reinstalled at 2, so the worker
        // finds alpha due.
        store("com.example.alpha", "Alpha", 1);
        install("com.example.alpha", "Alpha", 2);
        runWorker();
        waitFor(() -> storedVersion("com.example.alpha") == 2);
        // The new version's base APK (102 bytes) is the one backup file.
        waitFor(() -> backups().length == 1 && backups()[0].length() == 102);
        // A second run with nothing newer must add no file; the fixed 300 ms wait gives a stray
        // backup time to appear before counting.
        runWorker();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backups().length);
    }

    @Test
    public void onlyUpdatedAppsAreBackedUp() throws Exception {
        store("com.example.alpha", "Alpha", 1);
        store("com.example.beta", "Beta", 1);
        // Only beta's installed code 3 is above its stored 1; alpha's stored 1 equals its
        // installed 1, so alpha gets no file and keeps its row value.
        install("com.example.beta", "Beta", 3);
        runWorker();
        waitFor(() -> storedVersion("com.example.beta") == 3);
        waitFor(() -> backups().length == 1);
        assertTrue(backups()[0].getName().startsWith("com.example.beta"));
        assertEquals(1, storedVersion("com.example.alpha"));
    }
}
