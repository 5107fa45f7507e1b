/*
 * Robolectric tests of the install flow, from a file opened by another app to the final dialog or
 * error. Files reach InstallerActivity either through MainActivity or directly. Sessions are
 * committed to the shadow PackageInstaller, and status intents are fed to SplitApksEventsService
 * as the system would send them. The tests then check the screen, dialogs, stored preferences, the
 * started activities and notification 255. setUp marks the permissions question as already asked,
 * grants notification permission, and creates the PackageInstaller before app threads reach it.
 * committedSession and finishSession from InstallerTestSupport find and end each session.
 */
package com.syleria.core.installer;

import static com.syleria.core.installer.InstallerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.syleria.core.activities.ConfirmDeleteActivity;
import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.MainActivity;

import app.uptodown.receiver.PackageEventReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Marks the install-as-system question as already asked, so it is skipped unless a test
        // resets the flag.
        askedBefore(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The package manager makes its PackageInstaller lazily and without a lock: made here first, the
        // app's IO thread and this thread share it, and the app's session lands where the test reads.
        installer();
    }

    @Test
    public void otherFileNameIsIgnored() throws Exception {
        // A text file next to the APK in the Download folder.
        File text = new File(apk("x.apk").getParentFile(), "notes.txt");
        text.createNewFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(text))).setup().get();
        // For a name the installer does not accept, MainActivity starts no activity for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /**
     * One APK opened by another app: name and icon from the file, one session, success ends the
     * screen and shows the completed dialog.
     */
    @Test
    public void installApkThenCompletedDialog() throws Exception {
        // Goes through MainActivity, the installer instance that copies the file and returns
        // result 10, and then the installer restarted on the copy.
        InstallerActivity installer = openThroughMain(apk("app.apk"));
        assertEquals(View.VISIBLE, installer.tvAppName.getVisibility());
        assertFalse(installer.tvAppName.getText().toString().isEmpty());
        assertNotNull(installer.ivAppIcon.getDrawable());

        installer.findViewById(R.id.tv_install_installer).performClick();
        // The first session committed in this test.
        int session = committedSession(1);
        // The progress bar turns indeterminate once the install is under way, before the session
        // is finished.
        waitUntil(() -> installer.progressBar.isIndeterminate());
        finishSession(session, true);
        assertTrue(installer.isFinishing());

        // The system adds the package with this app as installer: the completed dialog opens over the screen in front.
        ConfirmDeleteActivity front = Robolectric.buildActivity(ConfirmDeleteActivity.class).setup().get();
        // The completed dialog is shown over whichever activity currentActivity holds.
        UptodownInstallerApplication.currentActivity = front;
        // The installer and initiating packages are set to this app's own package, which selects
        // the completed dialog.
        shadowOf(app.getPackageManager()).setInstallSourceInfo("com.example.added", app.getPackageName(), app.getPackageName());
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // The filter needs the "package" data scheme: an intent carrying a package Uri does not
        // match a filter that has no data scheme.
        app.registerReceiver(new PackageEventReceiver(0), filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        TextView title = dialog.findViewById(R.id.tv_dialog_title);
        assertEquals(app.getString(R.string.installation_completed), title.getText().toString());
    }

    /** A bundle: unzip, split selection, all kept APKs in one session; OBB files go to Android/obb/<package>. */
    @Test
    public void installXapkWithSplitsAndObb() throws Exception {
        // The OBB root must exist so that extraction can write the game's OBB file below it.
        File obbRoot = new File(Environment.getExternalStorageDirectory(), "Android/obb");
        obbRoot.mkdirs();
        InstallerActivity installer = openThroughMain(bundle("game.xapk", "com.example.game.apk", "config.xxhdpi.apk",
                "Android/obb/com.example.game/main.1.com.example.game.obb"));
        installer.findViewById(R.id.tv_install_installer).performClick();
        waitUntil(() -> installer.progressDialog != null && installer.progressDialog.isShowing());

        // bundleDir gives the folder the bundle was unzipped into, derived from the copied file
        // path.
        File unzipped = InstallerActivity.bundleDir(installer, new File(installer.filePath));
        assertTrue(new File(unzipped, "com.example.game.apk").isFile());
        assertTrue(new File(unzipped, "config.xxhdpi.apk").isFile());
        assertTrue(new File(obbRoot, "com.example.game/main.1.com.example.game.obb").isFile());

        // The base APK plus one split (checked) go into the session.
        assertEquals("com.example.game.apk", ((TextView) installer.progressDialog.findViewById(R.id.tv_base_selection)).getText().toString());
        // The selection list holds only the split, because the base APK is shown on its own.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) installer.progressDialog.findViewById(R.id.rv_splits_selection)).getAdapter().getItemCount());
        installer.progressDialog.findViewById(R.id.tv_accept_selection).performClick();
        int session = committedSession(1);
        finishSession(session, true);
        assertTrue(installer.isFinishing());
    }

    /** The OBB folder cannot be written: the message that asks to restart the app. */
    @Test
    public void xapkWithObbAndNoObbFolderAsksToRestart() throws Exception {
        // With Android/obb removed, the OBB file cannot be written.
        kotlin.io.FilesKt.deleteRecursively(new File(Environment.getExternalStorageDirectory(), "Android/obb"));
        InstallerActivity installer = open(bundle("big.xapk", "base.apk", "Android/obb/com.example.big/main.1.obb"));
        installer.findViewById(R.id.tv_install_installer).performClick();
        waitUntil(() -> installer.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.msg_install_from_unknown_source, app.getString(R.string.app_name)),
                installer.messageView.getText().toString());
        // The install stops before any session is created.
        assertTrue(installer.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    /** A failed status shows the error on the installer screen. */
    @Test
    public void failedStatusShowsError() throws Exception {
        InstallerActivity installer = open(apk("bad.apk"));
        installer.findViewById(R.id.tv_install_installer).performClick();
        // The first session fails, and finishSession sends STATUS_FAILURE_INVALID with its message
        // to the service.
        finishSession(committedSession(1), false);
        waitUntil(() -> installer.errorLayout.getVisibility() == View.VISIBLE);
        // The installer's message (InstallEventHandler 0), then the status name (InstallEventHandler 1).
        assertEquals("STATUS_FAILURE_INVALID", installer.messageView.getText().toString());
    }

    /** The install-as-system question: the choice is stored; without system permission the error shows. */
    @Test
    public void systemInstallQuestionWithoutPermissionShowsError() throws Exception {
        // Resets the flag so the install-as-system question is shown.
        askedBefore(false);
        InstallerActivity installer = open(apk("root.apk"));
        installer.findViewById(R.id.tv_install_installer).performClick();
        AlertDialog question = installer.dialog;
        // Answers yes to installing as system. The choice is stored even though it then fails for
        // lack of permission.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> installer.errorLayout.getVisibility() == View.VISIBLE);
        assertTrue(app.getSharedPreferences("CoreSettings", 0).getBoolean("user_asked_for_show_permissions", false));
        assertTrue(app.getSharedPreferences("CoreSettings", 0).getBoolean("install_apk_as_root_system", false));
        assertEquals("error: not system permissions", installer.messageView.getText().toString());
    }

    /** A session that waits for the user: its system confirmation opens through ConfirmationIntentWrapperActivity. */
    @Test
    public void pendingUserActionOpensConfirmation() {
        // The status intent mimics the system: STATUS_PENDING_USER_ACTION with the confirmation
        // intent in EXTRA_INTENT, started straight on the service.
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        Intent status = new Intent(app, com.syleria.core.service.SplitApksEventsService.class);
        status.putExtra(android.content.pm.PackageInstaller.EXTRA_STATUS, android.content.pm.PackageInstaller.STATUS_PENDING_USER_ACTION);
        status.putExtra(Intent.EXTRA_INTENT, confirm);
        Robolectric.buildService(com.syleria.core.service.SplitApksEventsService.class, status).create().startCommand(0, 1);
        // The service starts the wrapper activity rather than the confirmation itself.
        Intent wrapper = shadowOf(app).getNextStartedActivity();
        assertEquals(com.syleria.core.activities.ConfirmationIntentWrapperActivity.class.getName(), wrapper.getComponent().getClassName());

        com.syleria.core.activities.ConfirmationIntentWrapperActivity activity =
                Robolectric.buildActivity(com.syleria.core.activities.ConfirmationIntentWrapperActivity.class, wrapper).setup().get();
        // The wrapper starts the confirmation for a result, and receiveResult below returns
        // RESULT_OK as the system would.
        Intent launched = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(confirm.getAction(), launched.getAction());
        shadowOf(activity).receiveResult(launched, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.resultReceived);
        assertTrue(activity.isFinishing());
    }

    /** The rotating status tips: with one message the poll shows it and does not spin. */
    @Test
    public void pollWithOneMessageShowsIt() throws Exception {
        InstallerActivity installer = open(apk("tips.apk"));
        // The list is replaced with a single tip, so the poll has only one message to show.
        installer.messages.clear();
        installer.messages.add("only tip");
        // The poll is a suspend task run inside runBlocking on its own thread, so this thread can
        // keep idling the main looper, where the status text is set.
        Thread poll = new Thread(() -> {
            try {
                kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        (scope, completion) -> new app.listeners.InstallerPollTask(installer).run((kotlin.coroutines.Continuation) completion));
            } catch (InterruptedException ignored) {
            }
        });
        poll.start();
        waitUntil(() -> "only tip".contentEquals(installer.tvStatus.getText()));
        assertEquals("only tip", installer.tvStatus.getText().toString());
        // The interrupt makes runBlocking throw InterruptedException, which is caught. join waits
        // up to 2 seconds for the thread to end.
        poll.interrupt();
        poll.join(2000);
        assertFalse(poll.isAlive());
    }

    /**
     * Notification 255, posted when an install starts: its tap opens ConfirmDeleteActivity, whose
     * Delete removes the file and the notification; a package added while the main screen lives
     * removes it.
     */
    @Test
    public void installNotificationDeleteOrPackageAdded() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        InstallerActivity installer = openThroughMain(apk("done.apk"));
        File file = new File(installer.filePath);
        installer.findViewById(R.id.tv_install_installer).performClick();
        finishSession(committedSession(1), true);
        // The notification's content intent is read back as the intent it would start.
        Intent intent = shadowOf(shadowOf(manager).getNotification(255).contentIntent).getSavedIntent();
        assertEquals(ConfirmDeleteActivity.class.getName(), intent.getComponent().getClassName());
        ConfirmDeleteActivity activity = Robolectric.buildActivity(ConfirmDeleteActivity.class, intent).setup().get();
        // The delete view removes both the copied file and notification 255, then finishes the
        // activity.
        activity.findViewById(R.id.tv_delete_confirm_delete).performClick();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(manager).getNotification(255));

        InstallerActivity again = openThroughMain(apk("added.apk"));
        again.findViewById(R.id.tv_install_installer).performClick();
        // The shadow keeps the first, finished session, so this install is the second.
        finishSession(committedSession(2), true);
        assertNotNull(shadowOf(manager).getNotification(255));
        // The installer source here is another package, so removing the notification does not
        // depend on this app being the installer.
        shadowOf(app.getPackageManager()).setInstallSourceInfo("com.example.added", "other.store", "other.store");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        // Idling delivers the broadcast to the receiver that removes the notification.
        idle();
        assertNull(shadowOf(manager).getNotification(255));
    }
}
