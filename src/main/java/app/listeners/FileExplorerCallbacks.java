/*
 * Receives file-operation and search callbacks for a file explorer screen and shows them through
 * that activity. Copy progress arrives in two ways: onItemProgress shows it through the activity,
 * and updateCopyProgress fills in the views of the activity's copy dialog. onCopyCancelled clears
 * the copy state from the activity. Both search-query callbacks put the query text in a message
 * dialog, and several selection callbacks only check their argument for null.
 */
package app.listeners;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.R;

import java.io.File;

import common.SupportedFilesCallback;
import androidx.documentfile.provider.DocumentFile;
import fileops.FileOperationListener;
import util.FileSizeFormatter;

public final class FileExplorerCallbacks implements FileOperationListener, SupportedFilesCallback {
    /**
     * Shared by every callback here; its copyTask and copyDialog fields are read and cleared by
     * this class.
     */
    public final FileExplorerActivity activity;

    public FileExplorerCallbacks(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileSelected(File file) {
        // getClass() here only throws NullPointerException for a null file; nothing else happens.
        file.getClass();
    }

    @Override
    public void onItemSelected(DocumentFile selectedFileItem) {
    }

    @Override
    public void onItemDeselected(DocumentFile deselectedFileItem) {
    }

    @Override
    public void onItemProgress(Object item, int current, int total, long size) {
        // Picks the label by the item's runtime type: a File or DocumentFile shows its own name,
        // and anything else shows the generic copying string.
        item.getClass();
        if (item instanceof File) {
            FileExplorerActivity.showCopyProgress(this.activity, ((File) item).getName(), current, total, size);
        } else if (item instanceof DocumentFile) {
            FileExplorerActivity.showCopyProgress(this.activity, ((DocumentFile) item).getName(), current, total, size);
        } else {
            FileExplorerActivity.showCopyProgress(this.activity, this.activity.getString(R.string.copying), current, total, size);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Always returns true, which reports the submit as handled.
        onFolderOpened(query);
        return true;
    }

    public void onFolderOpened(String folderPath) {
        folderPath.getClass();
        int flags = FileExplorerActivity.FLAGS;
        this.activity.showMessageDialog(folderPath, null);
    }

    @Override
    public void onFileAction(File file) {
        file.getClass();
    }

    @Override
    public void onItemClicked(Object item) {
        item.getClass();
    }

    @Override
    public void onCopyCancelled() {
        // Clears the task and then refreshes the list and re-enables controls. It then dismisses
        // any dialog and drops the reference, so later calls to updateCopyProgress see no dialog
        // and do nothing.
        this.activity.copyTask = null;
        this.activity.refreshList();
        this.activity.setControlsEnabled(true);
        Dialog dialog = this.activity.copyDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.activity.copyDialog = null;
    }

    @Override
    public void updateCopyProgress(int progress, String fileName, long copiedSize, long totalSize) {
        fileName.getClass();
        if (this.activity.copyDialog != null) {
            Dialog dialog = this.activity.copyDialog;
            // Updates only while the dialog holds the copy layout, detected by its progress bar.
            // The field is re-read and null-checked again before each view is set.
            if (dialog == null || dialog.findViewById(R.id.pb_dialog_copying) != null) {
                Dialog progressDialog = this.activity.copyDialog;
                if (progressDialog != null) {
                    ((ProgressBar) progressDialog.findViewById(R.id.pb_dialog_copying)).setProgress(progress);
                }
                // The size text passes both byte counts through FileSizeFormatter, copied size
                // first and total second.
                Dialog sizeDialog = this.activity.copyDialog;
                if (sizeDialog != null) {
                    ((TextView) sizeDialog.findViewById(R.id.tv_size_dialog_copying)).setText(this.activity.getString(R.string.size_of_total_size, FileSizeFormatter.formatSize(copiedSize), FileSizeFormatter.formatSize(totalSize)));
                }
                // The percentage text is the number with the percentage string appended, so
                // progress 42 shows 42 followed by that suffix.
                Dialog percentageDialog = this.activity.copyDialog;
                if (percentageDialog != null) {
                    ((TextView) percentageDialog.findViewById(R.id.tv_percentage_dialog_copying)).setText(progress + this.activity.getString(R.string.percentage));
                }
                Dialog filesDialog = this.activity.copyDialog;
                if (filesDialog != null) {
                    ((TextView) filesDialog.findViewById(R.id.tv_files_dialog_copying)).setText(fileName);
                }
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change to the search text opens the same message dialog as a submit.
        onFolderSelected(newText);
        return true;
    }

    public void onFolderSelected(String folderPath) {
        folderPath.getClass();
        int flags = FileExplorerActivity.FLAGS;
        this.activity.showMessageDialog(folderPath, null);
    }
}
