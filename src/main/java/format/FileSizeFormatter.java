package format;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;

import com.syleria.installer.UptodownInstallerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import storage.StorageRoot;

/**
 * File and package helpers: sizes as text, files under a folder, storage roots, OBB files and
 * package labels, plus the hook the screens call from onResume.
 */
public class FileSizeFormatter {

    /** Size as text in the device's locale, e.g. "1.23 MB". */
    public static String formatSize(long size, Context context) {
        return Formatter.formatFileSize(context, size);
    }

    /** Size as text in 1024-byte units, e.g. "1.5 MB". */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** Called from each screen's onResume: marks it as the screen in front. */
    public static void refresh(Activity activity) {
        UptodownInstallerApplication.currentActivity = activity;
    }

    /** The same onResume hook under the name the manage-apps screen calls. */
    public static void attach(Activity activity) {
        refresh(activity);
    }

    /** The same onResume hook under the name the auto-backup screen calls. */
    public static void init(Activity activity) {
        refresh(activity);
    }

    /** Every file under the path (the folder's subfolders included), or the path itself. */
    public static ArrayList<File> getFiles(String path) {
        ArrayList<File> files = new ArrayList<>();
        collect(new File(path), files);
        return files;
    }

    private static void collect(File file, ArrayList<File> files) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) files.add(file);
            return;
        }
        for (File child : children) collect(child, files);
    }

    /** Deletes a folder with its content; true when it is gone. */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDirectory(child);
                else child.delete();
            }
        }
        return dir.delete();
    }

    /** The root of each mounted storage volume: internal storage first, then SD cards. */
    public static StorageRoot[] getStorageRoots(Context context) {
        ArrayList<StorageRoot> roots = new ArrayList<>();
        for (File appDir : context.getExternalFilesDirs(null)) {
            if (appDir == null) continue;
            String path = appDir.getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            roots.add(new StorageRoot(cut == -1 ? path : path.substring(0, cut)));
        }
        return roots.toArray(new StorageRoot[0]);
    }

    /** The OBB files of a package (Android/obb/<package>/ on the internal storage). */
    public static ArrayList<File> obbFiles(String packageName) {
        ArrayList<File> files = new ArrayList<>();
        File[] children = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) files.add(child);
            }
        }
        return files;
    }

    /** The label of an installed package, or its name when it has none. */
    public static String describePackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
