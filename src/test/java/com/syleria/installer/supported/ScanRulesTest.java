package com.syleria.installer.supported;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.apkfiles.ApkScanner;

/** Which files the scan keeps and which it skips. */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    /** The first storage root the scan walks (FileSizeFormatter.getStorageRoots). */
    static File root(Context context) {
        return new File(format.FileSizeFormatter.getStorageRoots(context)[0].path);
    }

    /** A 3-byte file, or a zip holding the given entries. */
    static File file(File dir, String name, String... zipEntries) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        if (zipEntries.length == 0) {
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{1, 2, 3}); }
        } else {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
                for (String e : zipEntries) { zip.putNextEntry(new ZipEntry(e)); zip.write(1); zip.closeEntry(); }
            }
        }
        return f;
    }

    @Test
    public void scanKeepsInstallableFilesAndSkipsTheRest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = root(context);
        File download = new File(root, "Download");
        file(download, "app.apk");                              // unparsable, not a split: kept
        file(download, "split_config.arm64_v8a.apk");           // unparsable split: skipped
        file(download, ".hidden.apk");                          // hidden: skipped
        file(download, "game.xapk", "base.apk", "main.obb");    // bundle: kept
        file(download, "nothing.zip", "readme.txt");            // zip: kept by the scan (the screen drops it)
        file(download, "notes.txt");                            // other type: skipped
        file(new File(root, "MyBackups"), "old.apk");           // *Backups* folder: skipped
        file(new File(root, "Android/data/" + context.getPackageName()), "own.apk"); // own data: skipped

        TreeSet<String> names = new TreeSet<>();
        for (File f : ApkScanner.Companion.findInstallableFiles(context)) names.add(f.getName());
        assertEquals("[app.apk, game.xapk, nothing.zip]", names.toString());
    }
}
