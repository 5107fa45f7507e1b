/*
 * Checks the status text a list row shows for an archive, compared with the installed copy of the
 * same package. ownApk places the archive in the cache, and status binds it as the only row of a
 * FileListAdapter and reads the row's status text. Raising the installed version code above the
 * archive's changes the result, and so does renaming the archive to an .xapk name.
 */
package com.syleria.installer.supported;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Properties;

import app.adapter.FileListAdapter;
import app.backup2.SupportedFilesListener;
import viewholder.FileViewHolder;

// The status badge of a row against the installed version. The archive is the app's own
// aapt output (package com.syleria.installer, versionCode 1), copied to an .apk name.
@RunWith(RobolectricTestRunner.class)
public class FileStatusTest {
    /**
     * Looks up the archive path in test_config.properties on the test classpath and copies the
     * file to own.apk in the cache directory; REPLACE_EXISTING lets the copy be made again over an
     * earlier one.
     */
    static File ownApk() throws Exception {
        Properties p = new Properties();
        try (InputStream in = FileStatusTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) { p.load(in); }
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.apk");
        Files.copy(new File(p.getProperty("android_resource_apk")).toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    /**
     * Creates and binds the holder for position 0 by hand, with no RecyclerView laid out, then
     * reads the status text view; the cast expects onCreateViewHolder to return a FileViewHolder
     * for view type 0.
     */
    static String status(Context context, File file) {
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        FileListAdapter adapter = new FileListAdapter(files, context, new SupportedFilesListener(null));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((FileViewHolder) holder).status.getText().toString();
    }

    @Test
    public void statusFollowsInstalledVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = ownApk();
        assertEquals("Installed", status(context, apk));
        // The shadow package manager now reports version code 2 for this app, higher than the
        // archive's 1, so the same file reads as older than what is installed.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).setLongVersionCode(2);
        assertEquals("Old version", status(context, apk));
        // The bytes stay the same and only the name changes, so the "Install" result comes from
        // the .xapk extension alone.
        File bundle = new File(apk.getParent(), "game.xapk");
        apk.renameTo(bundle);
        assertEquals("Install", status(context, bundle));
    }
}
