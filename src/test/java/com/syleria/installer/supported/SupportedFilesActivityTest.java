/*
 * Drives the install-apps screen under Robolectric over a small storage tree that storage() builds
 * before each test. Each test starts the activity and waits for the first load. It then acts on
 * the screen and checks the listed names, the empty text, dialogs, toasts or the started intent.
 * Results are not in place right after an action, so every check goes through waitFor. waitFor
 * pumps the main looper until a condition holds.
 */
package com.syleria.installer.supported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.activity.SupportedFilesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The install-apps screen, started as MainMenuClickListener 2 starts it, on a small storage tree. */
@RunWith(RobolectricTestRunner.class)
public class SupportedFilesActivityTest {
    /**
     * Download folder under the first storage root. It is set in storage() and read by the delete
     * and tap tests to check real file paths.
     */
    File download;

    @Before
    public void storage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers an external storage directory with the shadow Environment before the storage
        // root is looked up and the files are written.
        ShadowEnvironment.addExternalDir("storage");
        download = new File(ScanRulesTest.root(context), "Download");
        // b_small.apk is a 3-byte file, while a_big.xapk is a zip with two entries and so the
        // larger file; the size sort checks rely on this.
        ScanRulesTest.file(download, "b_small.apk");
        ScanRulesTest.file(download, "a_big.xapk", "base.apk", "main.obb");
        ScanRulesTest.file(download, "c_none.zip", "readme.txt");
        // d.apk sits in a Backups folder, which the scan skips, so it must never reach the list.
        ScanRulesTest.file(new File(ScanRulesTest.root(context), "Backups"), "d.apk");
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms (about 10 s), stopping
     * once the condition holds. The final idle and assert make a timeout fail the test instead of
     * letting it go on with stale state.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static SupportedFilesActivity start() throws Exception {
        // All-files access is allowed (Robolectric's default app-op mode).
        SupportedFilesActivity a = Robolectric.buildActivity(SupportedFilesActivity.class).setup().get();
        // Both parts are needed: the adapter must exist before names() can read it, and a gone
        // loading layout marks the end of the first load.
        waitFor(() -> a.adapter != null && a.loadingLayout.getVisibility() == View.GONE);
        return a;
    }

    static String toast() {
        // Null when no toast has been shown; otherwise the text is read from the TextView inside
        // the toast's custom view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text_uptodown_toast)).getText().toString();
    }

    static String names(SupportedFilesActivity a) {
        ArrayList<String> n = new ArrayList<>();
        // The adapter's items come back as plain objects, and each is cast to File to get its
        // name.
        for (Object f : a.adapter.files) n.add(((File) f).getName());
        return n.toString();
    }

    @Test
    public void listsInstallableFilesSortedByName() throws Exception {
        SupportedFilesActivity a = start();
        assertEquals("[a_big.xapk, b_small.apk]", names(a));   // zip without APK and *Backups* left out
        assertEquals(View.GONE, a.noItemsText.getVisibility());
    }

    @Test
    public void filterSearchAndSort() throws Exception {
        SupportedFilesActivity a = start();
        a.cbApk.setChecked(true);
        waitFor(() -> names(a).equals("[b_small.apk]"));
        a.cbApk.setChecked(false);                             // each step waits: searches run side by side
        waitFor(() -> a.adapter.files.size() == 2);
        a.searchView.setQuery("big", false);
        waitFor(() -> names(a).equals("[a_big.xapk]"));
        a.searchView.setQuery("", false);
        waitFor(() -> a.adapter.files.size() == 2);
        a.nameSortButton.performClick();                       // name again: Z-A
        waitFor(() -> names(a).equals("[b_small.apk, a_big.xapk]"));
        // Largest first puts a_big.xapk, the zip, ahead of the 3-byte b_small.apk.
        a.sizeSortButton.performClick();                       // size, largest first
        waitFor(() -> names(a).equals("[a_big.xapk, b_small.apk]"));
        a.sizeSortButton.performClick();                       // size again: flips
        waitFor(() -> names(a).equals("[b_small.apk, a_big.xapk]"));
    }

    @Test
    public void deleteSelectionAfterConfirm() throws Exception {
        SupportedFilesActivity a = start();
        // Selection mode, select all, then delete, in this order; delete only opens the
        // confirmation dialog, whose message counts the two selected files.
        a.getToolbar().getMenu().performIdentifierAction(R.id.action_selection_multiple, 0);
        a.getToolbar().getMenu().performIdentifierAction(R.id.action_select_all, 0);
        a.getToolbar().getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 2 files?", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // Nothing is deleted until the accept option is clicked; then the list must empty and the
        // empty text must show.
        dialog.findViewById(R.id.tv_accept_option).performClick();
        waitFor(() -> a.adapter.files.isEmpty() && a.noItemsText.getVisibility() == View.VISIBLE);
        assertFalse(new File(download, "b_small.apk").exists() || new File(download, "a_big.xapk").exists());
        assertEquals("2 files deleted", toast());
    }

    @Test
    public void tapApkOpensInstallerWithRealPath() throws Exception {
        SupportedFilesActivity a = start();
        // Position 1 is b_small.apk because the list starts sorted by name ascending; the click
        // should open InstallerActivity with the file's absolute path in the realPath extra.
        a.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();   // b_small.apk
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(InstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(download, "b_small.apk").getAbsolutePath(), started.getStringExtra("realPath"));
    }

    @Test
    public void bundleWithObbShowsRestartOverlayWhenObbIsNotWritable() throws Exception {
        SupportedFilesActivity a = start();
        // a_big.xapk holds main.obb, so the tap shows the restart overlay and starts no activity.
        a.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();   // a_big.xapk
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_kill_this_app).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionAsksAndTellsWhenDenied() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the all-files app-op to ignored for this uid makes the screen treat storage
        // access as missing. It then opens the settings request. A RESULT_CANCELED reply stands
        // for denial and should bring the denied toast.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_IGNORED);
        SupportedFilesActivity a = Robolectric.buildActivity(SupportedFilesActivity.class).setup().get();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        waitFor(() -> a.getString(R.string.msg_permission_storage_denied).equals(toast()));
    }
}
