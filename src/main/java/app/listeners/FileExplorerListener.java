/*
 * Holds a FileExplorerActivity reference for FileExplorerCallback use; the constructor stores it
 * and nothing else runs.
 */
package app.listeners;

import callbacks.FileExplorerCallback;
import com.syleria.core.activities.FileExplorerActivity;

public final class FileExplorerListener implements FileExplorerCallback {

    public final FileExplorerActivity activity;

    public FileExplorerListener(FileExplorerActivity activity) {
        this.activity = activity;
    }
}
