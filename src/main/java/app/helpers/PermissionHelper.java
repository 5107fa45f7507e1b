package app.helpers;

import android.app.Activity;

import com.syleria.core.activities.InstallerActivity;

import java.io.File;
import java.util.ArrayList;

import androidx.documentfile.provider.DocumentFile;

import app.listeners.InstallerListener;
import com.syleria.installer.UptodownInstallerApplication;
import fileops.FileOperationListener;

/**
 * Carries an activity, a mode and a listener to a background step: CoroutineTask 11 (install as
 * system app) and, as mode 16, the copy listener of CoroutineTask 6's restore (a backup copied
 * from a document into tmp is then installed like a backup file).
 */
public final class PermissionHelper implements FileOperationListener {
    public final Activity activity;
    public final int mode;
    public final Object listener;

    public PermissionHelper(Activity activity, int mode, Object listener) {
        this.activity = activity;
        this.mode = mode;
        this.listener = listener;
    }

    /** Installs the file as a system app: a session that needs no user action. */
    public static void installAsSystemApp(PermissionHelper helper, File file) {
        InstallerActivity installerActivity = ((InstallerListener) helper.listener).activity;
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        new Thread(() -> installerActivity.commitSession(files, false)).start();
    }

    @Override
    public void onFileAction(File file) {
        if (mode == 16) {
            UptodownInstallerApplication.installFile(file);
        }
    }

    @Override
    public void onFileSelected(File file) {
    }

    @Override
    public void onItemSelected(DocumentFile selectedFileItem) {
    }

    @Override
    public void onItemDeselected(DocumentFile deselectedFileItem) {
    }

    @Override
    public void onItemProgress(Object item, int current, int total, long size) {
    }

    @Override
    public void onItemClicked(Object item) {
    }

    @Override
    public void onCopyCancelled() {
    }

    @Override
    public void updateCopyProgress(int progress, String fileName, long copiedSize, long totalSize) {
    }
}
