/*
 * Reloads the backup list with submitted or changed query text, and pushes numeric progress to the
 * activity's percentage text and progress bar. Both query callbacks share the same guard and
 * differ only in which callback fires.
 */
package app.backup2;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.installer.activity.AppsBackupActivity;

import java.util.Arrays;
import java.util.Locale;

import app.callbacks.SupportedFilesCallback;

public final class BackupProgressReporter implements SupportedFilesCallback {
    public final AppsBackupActivity activity;

    public BackupProgressReporter(AppsBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String path) {
        onFileReady(path);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String path) {
        onFileChanged(path);
        return true;
    }

    public void onFileReady(String path) {
        View loadingLayout = activity.loadingLayout;
        // Ignored while the loading layout is visible, so a new load does not start over one in
        // progress; with no loading layout, the load always runs.
        if (loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE) {
            activity.loadApps(path);
        }
    }

    /**
     * Same guard as onFileReady, so typing triggers the same reload as submitting.
     */
    public void onFileChanged(String path) {
        View loadingLayout = activity.loadingLayout;
        if (loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE) {
            activity.loadApps(path);
        }
    }

    /**
     * Formats with the default locale, so 42 shows as 42% (the digits may differ by locale), and
     * sets the bar to the same raw value; either view may be absent.
     */
    public void updateProgress(int progress) {
        TextView percentText = activity.summaryText;
        if (percentText != null) {
            String pattern = "%d%%";
            Locale locale = Locale.getDefault();
            Object[] args = new Object[]{progress};
            String formatted = String.format(locale, pattern, Arrays.copyOf(args, 1));
            percentText.setText(formatted);
        }

        ProgressBar progressBar = activity.progressBar2;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
