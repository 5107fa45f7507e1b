package com.syleria.core.installer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.os.Looper;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.core.service.SplitApksEventsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds real package files and drives the installer as the app starts it. */
final class InstallerTestSupport {
    private InstallerTestSupport() {
    }

    /** A small real package: the app's own linked resources (binary manifest of com.syleria.installer). */
    static File apk(String name) throws Exception {
        Properties config = new Properties();
        try (InputStream in = InstallerTestSupport.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** A zip bundle whose entries are the given names: ".apk" entries hold a real package, others one byte. */
    static File bundle(String name, String... entries) throws Exception {
        File apk = apk("tmp-base.apk");
        File file = new File(apk.getParentFile(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.endsWith(".apk") ? Files.readAllBytes(apk.toPath()) : new byte[]{1});
                zip.closeEntry();
            }
        }
        return file;
    }

    static void askedBefore(boolean asked) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CoreSettings", 0).edit()
                .putBoolean("user_asked_for_show_permissions", asked).commit();
    }

    /** The installer started with a real path, as MainActivityCallbacks and the file lists start it. */
    static InstallerActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallerActivity.class);
        intent.putExtra("realPath", file.getAbsolutePath());
        intent.putExtra("requireUserAction", false);
        intent.putExtra("backgroundInstallation", false);
        InstallerActivity activity = Robolectric.buildActivity(InstallerActivity.class, intent).setup().get();
        waitUntil(() -> activity.buttonsLayout.getVisibility() == android.view.View.VISIBLE || activity.isFinishing());
        return activity;
    }

    /**
     * Another app opens the file: MainActivity hands its Uri to the installer, which copies it and
     * ends with result 10 and "realPath"; MainActivityCallbacks then starts the installer on the copy.
     */
    static InstallerActivity openThroughMain(File file) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(file));
        com.syleria.installer.activity.MainActivity main =
                Robolectric.buildActivity(com.syleria.installer.activity.MainActivity.class, view).setup().get();
        Intent toInstaller = shadowOf(main).getNextStartedActivityForResult().intent;
        InstallerActivity copying = Robolectric.buildActivity(InstallerActivity.class, toInstaller).setup().get();
        waitUntil(copying::isFinishing);
        org.junit.Assert.assertEquals(10, shadowOf(copying).getResultCode());
        shadowOf(main).receiveResult(toInstaller, 10, shadowOf(copying).getResultIntent());
        Intent restarted = shadowOf(main).getNextStartedActivity();
        InstallerActivity activity = Robolectric.buildActivity(InstallerActivity.class, restarted).setup().get();
        waitUntil(() -> activity.buttonsLayout.getVisibility() == android.view.View.VISIBLE || activity.isFinishing());
        return activity;
    }

    static PackageInstaller installer() {
        return RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
    }

    /**
     * Waits for the test's n-th session to be committed (its status receiver set by commit) and returns
     * its id. The shadow keeps finished sessions, so an earlier install's session does not count.
     */
    static int committedSession(int number) {
        waitUntil(() -> installer().getAllSessions().size() >= number);
        List<PackageInstaller.SessionInfo> sessions = installer().getAllSessions();
        assertTrue(sessions.size() >= number);
        int id = sessions.stream().mapToInt(PackageInstaller.SessionInfo::getSessionId).max().getAsInt();
        waitUntil(() -> statusReceiver(id) != null);
        assertTrue(statusReceiver(id) != null);
        return id;
    }

    /** Read from the shadow's session map: calling openSession here could race with the app's own call. */
    private static Object statusReceiver(int sessionId) {
        try {
            Object installerShadow = org.robolectric.shadow.api.Shadow.extract(installer());
            java.lang.reflect.Field sessions = installerShadow.getClass().getDeclaredField("sessions");
            sessions.setAccessible(true);
            Object session = ((java.util.Map<?, ?>) sessions.get(installerShadow)).get(sessionId);
            if (session == null) return null;
            Object shadow = org.robolectric.shadow.api.Shadow.extract(session);
            java.lang.reflect.Field field = shadow.getClass().getDeclaredField("statusReceiver");
            field.setAccessible(true);
            return field.get(shadow);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The system decides (Robolectric's shadow) and reports to the session's status receiver,
     * SplitApksEventsService. The shadow sends the receiver without the status extras the system
     * adds (and sends nothing on failure), so they are added here as the system fills them in.
     */
    static void finishSession(int sessionId, boolean success) {
        Application app = RuntimeEnvironment.getApplication();
        Intent status;
        if (success) {
            shadowOf(installer()).setSessionSucceeds(sessionId);
            status = shadowOf(app).getNextStartedService();
            status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
            status.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, app.getPackageName());
        } else {
            shadowOf(installer()).setSessionFails(sessionId);
            status = new Intent(app, SplitApksEventsService.class);
            status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID);
            status.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_INVALID_APK");
        }
        status.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
        Robolectric.buildService(SplitApksEventsService.class, status).create().startCommand(0, 1);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }
}
