package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * The user's settings (the "SettingsPreferences" file the settings screens use), and where
 * backups go ("CoreSettings"): a folder (the subdirectory) on the internal storage, or on the SD
 * card when sdcard_as_backup_storage is set.
 */
public class StoragePaths {
    public static final String PREFS = "CoreSettings";
    public static final String SETTINGS = "SettingsPreferences";
    public static final String KEY_SUBDIR = "backup_subdir";
    public static final String KEY_SD_URI = "sdcard_tree_uri";
    public static final String DEFAULT_SUBDIR = "Backups";

    public final Context context;
    public final int mode;

    public StoragePaths(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** The backups folder, relative to the storage root. */
    public String getSubdir() {
        return prefs().getString(KEY_SUBDIR, DEFAULT_SUBDIR);
    }

    /** getSubdir under the name some callers use. */
    public String getSubdirectory() {
        return getSubdir();
    }

    /** The backups folder on the internal storage, as an absolute path. */
    public String getBackupDir() {
        return new File(Environment.getExternalStorageDirectory(), getSubdir()).getAbsolutePath();
    }

    /** The granted SD card tree, or null when none is stored or its grant was lost. */
    public Uri getSdCardTreeUri() {
        String stored = prefs().getString(KEY_SD_URI, null);
        if (stored == null) return null;
        Uri uri = Uri.parse(stored);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(uri) && permission.isWritePermission()) return uri;
        }
        return null;
    }

    public void setSdCardTreeUri(Uri uri) {
        prefs().edit().putString(KEY_SD_URI, uri.toString()).apply();
    }

    /** resolve under the names some callers use. */
    public Object getDirectory() {
        return resolve();
    }

    public Object get() {
        return resolve();
    }

    /**
     * The backups folder, created when missing: a File on the internal storage, or a DocumentFile
     * on the SD card. Null when the SD card is chosen but not reachable.
     */
    public Object resolve() {
        if (prefs().getBoolean("sdcard_as_backup_storage", false)) {
            Uri tree = getSdCardTreeUri();
            if (tree == null) return null;
            DocumentFile root = DocumentFile.fromTreeUri(context, tree);
            if (root == null) return null;
            DocumentFile dir = root.findFile(getSubdir());
            if (dir == null) dir = root.createDirectory(getSubdir());
            return dir;
        }
        File dir = new File(getBackupDir());
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
