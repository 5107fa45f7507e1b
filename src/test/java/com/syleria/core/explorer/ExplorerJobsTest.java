/*
 * Each test builds files on disk, opens FileExplorerActivity on a folder and drives a job through
 * its list, menu and dialogs. It then waits for the job's result on disk and in the list. The jobs
 * covered are browsing, deleting, creating a folder, copying and cutting, compressing,
 * decompressing, opening files and picker mode. Waits poll a condition because the jobs finish off
 * the test's call path.
 */
package com.syleria.core.explorer;

import static com.syleria.core.explorer.ExplorerTestSupport.folder;
import static com.syleria.core.explorer.ExplorerTestSupport.grantStorage;
import static com.syleria.core.explorer.ExplorerTestSupport.menu;
import static com.syleria.core.explorer.ExplorerTestSupport.names;
import static com.syleria.core.explorer.ExplorerTestSupport.open;
import static com.syleria.core.explorer.ExplorerTestSupport.select;
import static com.syleria.core.explorer.ExplorerTestSupport.tap;
import static com.syleria.core.explorer.ExplorerTestSupport.texts;
import static com.syleria.core.explorer.ExplorerTestSupport.waitListed;
import static com.syleria.core.explorer.ExplorerTestSupport.waitUntil;
import static com.syleria.core.explorer.ExplorerTestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** One test a job of the file explorer, driven through its screen. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerJobsTest {

    /**
     * Every test needs storage access before it creates its folders.
     */
    @Before
    public void setUp() {
        grantStorage();
    }

    /**
     * The list puts folders before files, each group sorted by name, and leaves out the dot-file.
     */
    @Test
    public void opensSubdirSortedShowsEmptyFolderAndGoesBack() throws Exception {
        File dir = folder("browse");
        write(dir, "b.txt", "b");
        write(dir, "a.txt", "a");
        write(dir, ".hidden", "h");
        new File(dir, "C").mkdirs();
        new File(dir, "A").mkdirs();
        FileExplorerActivity activity = open("browse", null);
        // There are 4 entries: the folders A and C, then a.txt and b.txt, with .hidden left out.
        assertEquals(Arrays.asList("A", "C", "a.txt", "b.txt"), names(activity));

        tap(activity, "A");
        assertEquals(new File(dir, "A"), activity.currentFile);
        // A is empty, so the empty-directory text becomes visible.
        assertEquals(View.VISIBLE, activity.tvEmptyDirectory.getVisibility());

        activity.onBackPressed();
        // Back relists the parent, so the test waits for that listing before it checks the current
        // folder.
        waitListed(activity);
        assertEquals(dir, activity.currentFile);
        assertEquals(4, names(activity).size());

        // At the storage root, back leaves the screen instead of listing the folder above it.
        activity.onBackPressed();
        waitListed(activity);
        assertEquals(Environment.getExternalStorageDirectory(), activity.currentFile);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesTheSelectionAfterTheConfirmDialog() throws Exception {
        File dir = folder("delete");
        write(dir, "keep.txt", "k");
        write(dir, "x.txt", "x");
        write(dir, "z/inner.txt", "i");
        FileExplorerActivity activity = open("delete", null);
        select(activity, "x.txt", "z");
        menu(activity, R.id.action_delete);
        assertEquals(activity.getString(R.string.core_delete_x_files, "2"), ((TextView) activity.dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // Each deleted row is refreshed at its own position: z is row 0 and x.txt row 2.
        List<Integer> refreshed = new ArrayList<>();
        activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                refreshed.add(positionStart);
            }
        });

        activity.dialog.findViewById(R.id.tv_accept_option).performClick();
        // The test waits until the folder z, with its inner file, is gone and only one row remains
        // listed.
        waitUntil(() -> !new File(dir, "z").exists() && names(activity).size() == 1);
        // The folder z sorts first at row 0, keep.txt is row 1 and x.txt is row 2.
        assertEquals(Arrays.asList(0, 2), refreshed);
        assertTrue(new File(dir, "keep.txt").exists());
    }

    @Test
    public void createsAFolderAndRefusesAnEmptyName() throws Exception {
        File dir = folder("create");
        FileExplorerActivity activity = open("create", null);
        menu(activity, R.id.action_create);
        activity.dialog.findViewById(R.id.tv_accept_option_create).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(activity.getString(R.string.core_compress_dialog_file_name_empty)));

        ((EditText) activity.dialog.findViewById(R.id.et_dialog_file_name_create)).setText("New");
        activity.dialog.findViewById(R.id.tv_accept_option_create).performClick();
        waitUntil(() -> names(activity).contains("New"));
        assertTrue(new File(dir, "New").isDirectory());
    }

    @Test
    public void copiesAndCutsIntoAnotherFolder() throws Exception {
        File dir = folder("paste");
        File copied = write(dir, "src/copy.bin", "copy me");
        File moved = write(dir, "src/move.bin", "move me");
        new File(dir, "dst").mkdirs();
        FileExplorerActivity activity = open("paste/src", null);

        select(activity, "copy.bin");
        menu(activity, R.id.action_copy);
        // Copy only records the files and ends the selection, so the test waits for both before it
        // moves to another folder.
        waitUntil(() -> activity.filesToPaste != null && !activity.selection.active);
        activity.onBackPressed();
        waitListed(activity);
        tap(activity, "dst");
        menu(activity, R.id.action_paste);
        waitUntil(() -> activity.copyDialog == null && names(activity).contains("copy.bin"));
        // The pasted copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(copied.toPath()), Files.readAllBytes(new File(dir, "dst/copy.bin").toPath()));

        activity.onBackPressed();
        waitListed(activity);
        tap(activity, "src");
        select(activity, "move.bin");
        menu(activity, R.id.action_cut);
        // Cut sets isCut and ends the selection, and the paste after it removes the source.
        waitUntil(() -> activity.isCut && !activity.selection.active);
        activity.onBackPressed();
        waitListed(activity);
        tap(activity, "dst");
        menu(activity, R.id.action_paste);
        waitUntil(() -> !moved.exists() && names(activity).contains("move.bin"));
        assertEquals("move me", new String(Files.readAllBytes(new File(dir, "dst/move.bin").toPath()), "UTF-8"));
        // The earlier copy's source is still in place, so only the cut moved a file.
        assertTrue(copied.exists());
    }

    @Test
    public void compressesTheSelectionIntoAZip() throws Exception {
        File dir = folder("compress");
        write(dir, "a.txt", "alpha");
        write(dir, "sub/b.txt", "beta");
        FileExplorerActivity activity = open("compress", null);
        select(activity, "a.txt", "sub");
        menu(activity, R.id.action_compress);
        // getRootView reaches the whole dialog from one of its buttons, and the later lookups and
        // waits use that view.
        View dialog = activity.dialog.findViewById(R.id.tv_cancel_option_compress).getRootView();
        ((EditText) dialog.findViewById(R.id.et_dialog_file_name_compress)).setText("out");
        dialog.findViewById(R.id.tv_accept_option_compress).performClick();
        // The cancel button's text changing to the close string marks the end of compression.
        waitUntil(() -> ((TextView) dialog.findViewById(R.id.tv_cancel_option_compress)).getText().toString().equals(activity.getString(R.string.close)));
        // The name typed was "out", and the dialog shows "out.zip", so the extension is added.
        assertEquals("out.zip", ((TextView) dialog.findViewById(R.id.tv_dialog_file_name_compress)).getText().toString());

        Map<String, String> entries = new HashMap<>();
        try (ZipFile zip = new ZipFile(new File(dir, "out.zip"))) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), "UTF-8"));
            }
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("a.txt", "alpha");
        expected.put("sub/b.txt", "beta");
        // The selected folder sub is stored with its path prefix, so its file appears as
        // "sub/b.txt".
        assertEquals(expected, entries);

        // Close ends the selection: the title is the explorer's again and a tap opens the new zip.
        dialog.findViewById(R.id.tv_cancel_option_compress).performClick();
        waitUntil(() -> names(activity).contains("out.zip"));
        assertEquals(activity.getString(R.string.file_explorer_title), ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        tap(activity, "out.zip");
        // A tap on a zip stores it in zipToDecompress instead of opening a folder.
        assertEquals(new File(dir, "out.zip"), activity.zipToDecompress);
    }

    @Test
    public void decompressesAZipIntoANewFolder() throws Exception {
        File dir = folder("decompress");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "arch.zip")))) {
            // The directory entry "d/" counts as an entry, so three entries are reported: "d/",
            // "x.txt" and "d/y.txt".
            zip.putNextEntry(new ZipEntry("d/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("x.txt"));
            zip.write("x".getBytes("UTF-8"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("d/y.txt"));
            zip.write("y".getBytes("UTF-8"));
            zip.closeEntry();
        }
        FileExplorerActivity activity = open("decompress", null);
        tap(activity, "arch.zip");
        // The second option extracts into a new folder named after the archive, which here is
        // arch.
        activity.secondOption.setChecked(true);
        activity.dialog.findViewById(R.id.tv_accept_decompress).performClick();
        TextView status = activity.dialog.findViewById(R.id.tv_decompress_status);
        // The wait ends when the status shows the completed message with the count "3".
        waitUntil(() -> status.getText().toString().equals(activity.getString(R.string.core_decompress_dialog_completed, "3")));
        assertEquals("x", new String(Files.readAllBytes(new File(dir, "arch/x.txt").toPath()), "UTF-8"));
        assertEquals("y", new String(Files.readAllBytes(new File(dir, "arch/d/y.txt").toPath()), "UTF-8"));
    }

    @Test
    public void opensAnApkInTheInstallerAndOtherFilesWithAnotherApp() throws Exception {
        File dir = folder("open");
        File apk = write(dir, "app.apk", "not really an apk");
        write(dir, "notes.txt", "text");
        FileExplorerActivity activity = open("open", null);
        tap(activity, "app.apk");
        // Accepting the dialog over an .apk starts InstallerActivity with the file's absolute path
        // in realPath.
        activity.progressDialog.findViewById(R.id.tv_accept_option).performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syleria.core.activities.InstallerActivity", installer.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), installer.getStringExtra("realPath"));

        tap(activity, "notes.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Other files are opened with ACTION_VIEW on a URI from the app's own ".provider"
        // authority, not a raw file path.
        assertEquals(activity.getPackageName() + ".provider", view.getData().getAuthority());
    }

    @Test
    public void pickerModeReturnsTheTappedFile() throws Exception {
        File dir = folder("pick");
        File file = write(dir, "chosen.txt", "c");
        Intent intent = new Intent();
        // The extra select_file set to 1 turns the explorer into a picker.
        intent.putExtra("select_file", 1);
        FileExplorerActivity activity = open("pick", intent);
        tap(activity, "chosen.txt");
        // A tap in picker mode sets result code 145, puts the path in path_selected with
        // sdcard_selected false, and finishes the activity.
        assertEquals(145, shadowOf(activity).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path_selected"));
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("sdcard_selected", true));
        assertTrue(activity.isFinishing());
    }
}
