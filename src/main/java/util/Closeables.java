package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * PackageManager calls in the form each Android version wants, a Uri's file name, and the free
 * space of a document's volume.
 */
public class Closeables {

    /** The display name of a content Uri, or the last part of a file Uri's path; null if none. */
    public static String getFileName(Uri uri, Context context) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0 && cursor.getString(index) != null) return cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = uri.getPath();
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static PackageInfo getArchivePackageInfo(PackageManager pm, String path, int flags) {
        if (Build.VERSION.SDK_INT >= 33) {
            return pm.getPackageArchiveInfo(path, PackageManager.PackageInfoFlags.of(flags));
        }
        return pm.getPackageArchiveInfo(path, flags);
    }

    /** Same as getArchivePackageInfo (the name ApkScanner uses). */
    public static PackageInfo getPackageArchiveInfo(PackageManager pm, String path, int flags) {
        return getArchivePackageInfo(pm, path, flags);
    }

    /** getInstalledPackageInfo under the name the app details use. */
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return getInstalledPackageInfo(pm, packageName, flags);
    }

    public static PackageInfo getInstalledPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= 33) {
            return pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        }
        return pm.getPackageInfo(packageName, flags);
    }

    /** The name InstallerTask kinds 1 and 10 use for the two reads above. */
    public static PackageInfo getArchiveInfo(PackageManager pm, String path, int flags) {
        return getArchivePackageInfo(pm, path, flags);
    }

    public static PackageInfo getInstalledInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return getInstalledPackageInfo(pm, packageName, flags);
    }

    public static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= 33) {
            return pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags));
        }
        return pm.getApplicationInfo(packageName, flags);
    }

    /**
     * Free bytes on the volume that holds the document, or 0 when it cannot be read. A document
     * id starts with its volume ("primary" or the card's id) before the ':'.
     */
    public static long freeSpace(Context context, DocumentFile document) {
        try {
            Uri uri = document.getUri();
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                return new File(uri.getPath()).getUsableSpace();
            }
            String docId = DocumentsContract.isDocumentUri(context, uri)
                    ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
            String volume = docId.substring(0, docId.indexOf(':'));
            File root = "primary".equals(volume) ? Environment.getExternalStorageDirectory() : new File("/storage/" + volume);
            return root.getUsableSpace();
        } catch (Exception e) {
            return 0L;
        }
    }
}
