/*
 * Robolectric tests that open the file explorer on folders built under external storage and check
 * four of its rules: listing order, the hidden-files setting, that a zip entry pointing above the
 * destination is not extracted, and that a cut pasted into its own folder keeps the file. Each
 * test gets all-files access from setUp, builds files with the support helpers, opens the
 * activity, and then reads the adapter's item names or the files on disk once the explorer's work
 * has finished.
 */
package com.syleria.core.explorer;

import static com.syleria.core.explorer.ExplorerTestSupport.folder;
import static com.syleria.core.explorer.ExplorerTestSupport.grantStorage;
import static com.syleria.core.explorer.ExplorerTestSupport.menu;
import static com.syleria.core.explorer.ExplorerTestSupport.names;
import static com.syleria.core.explorer.ExplorerTestSupport.open;
import static com.syleria.core.explorer.ExplorerTestSupport.select;
import static com.syleria.core.explorer.ExplorerTestSupport.tap;
import static com.syleria.core.explorer.ExplorerTestSupport.waitUntil;
import static com.syleria.core.explorer.ExplorerTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Rules of the explorer: order, hidden files, zip entry paths, what a cut removes. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerRulesTest {

    /**
     * Runs before each test, so every explorer opened here has all-files access and FileProvider
     * starts without roots cached from another test's storage folder.
     */
    @Before
    public void setUp() {
        grantStorage();
    }

    @Test
    public void foldersComeFirstAndNamesIgnoreCase() throws Exception {
        File dir = folder("order");
        write(dir, "b.apk", "b");
        write(dir, "a.txt", "a");
        new File(dir, "c").mkdirs();
        new File(dir, "B").mkdirs();
        write(dir, "B.txt", "B");
        // Folders come before files and names compare ignoring case: "B" and "c" come first, then
        // "a.txt", "b.apk", "B.txt", because "b.apk" sorts before "b.txt" once case is ignored.
        assertEquals(Arrays.asList("B", "c", "a.txt", "b.apk", "B.txt"), names(open("order", null)));
    }

    @Test
    public void hiddenFilesAreListedOnlyWithTheSetting() throws Exception {
        File dir = folder("hidden");
        write(dir, ".secret", "s");
        write(dir, "open.txt", "o");
        // With the "show_hidden_files" preference unset, the dot-named file is left out.
        assertEquals(Arrays.asList("open.txt"), names(open("hidden", null)));

        // commit writes the preference synchronously, so the value is stored before the second
        // open reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("CoreSettings", 0).edit().putBoolean("show_hidden_files", true).commit();
        assertEquals(Arrays.asList(".secret", "open.txt"), names(open("hidden", null)));
    }

    @Test
    public void aZipEntryLeavingTheDestinationIsNotWritten() throws Exception {
        File dir = folder("slip/inner");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "evil.zip")))) {
            // The name "../escaped.txt" resolves to "slip/escaped.txt", one level above the
            // destination "slip/inner".
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write("out".getBytes("UTF-8"));
            zip.closeEntry();
        }
        FileExplorerActivity activity = open("slip/inner", null);
        tap(activity, "evil.zip");
        // Tapping the zip opens the decompress dialog in activity.dialog, and its accept view
        // starts extraction.
        activity.dialog.findViewById(R.id.tv_accept_decompress).performClick();
        TextView status = activity.dialog.findViewById(R.id.tv_decompress_status);
        // The status text changes to the error string once extraction ends. waitUntil fails the
        // test if that does not happen within its polling limit.
        waitUntil(() -> status.getText().toString().equals(activity.getString(R.string.core_decompress_dialog_error)));
        // "slip" is the folder the escaping entry would have been written to.
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void cutKeepsASourceThatWasNotCopied() throws Exception {
        File dir = folder("samecut");
        File file = write(dir, "stay.txt", "stay");
        FileExplorerActivity activity = open("samecut", null);
        select(activity, "stay.txt");
        menu(activity, R.id.action_cut);
        // The cut ends selection mode and sets isCut, so the paste that follows moves the selected
        // file.
        waitUntil(() -> activity.isCut && !activity.selection.active);
        // Not idled: the paste's job, posted to the main thread, could end and clear copyTask within an idle.
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_paste, 0);
        // Checked straight after the action with no idle in between, so the task is still set
        // while it runs.
        assertNotNull(activity.copyTask);
        waitUntil(() -> activity.copyTask == null);
        // The source and target are the same file, so the paste must leave its content unchanged.
        assertEquals("stay", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
