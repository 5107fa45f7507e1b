package fileops;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import callbacks.CacheCallbacks;

/**
 * Listener of the copy worker (app.backup.PasteTask): per-entry notifications, the progress and
 * the end of the copy. The worker's own names (CacheCallbacks, onFileStart, onProgress) lead here.
 */
public interface FileOperationListener extends CacheCallbacks {
    void onFileSelected(File file);

    void onItemSelected(DocumentFile selectedFileItem);

    void onItemDeselected(DocumentFile deselectedFileItem);

    /** An entry starts: its position (one-based), the entry count and the total size. */
    void onItemProgress(Object item, int current, int total, long size);

    void onFileAction(File file);

    void onItemClicked(Object item);

    /** The copy ended (finished or cancelled). */
    void onCopyCancelled();

    void updateCopyProgress(int progress, String fileName, long copiedSize, long totalSize);

    default void onFileStart(Object item, int current, int total, long size) {
        onItemProgress(item, current, total, size);
    }

    default void onProgress(int progress, String fileName, long copiedSize, long totalSize) {
        updateCopyProgress(progress, fileName, copiedSize, totalSize);
    }

    @Override
    default void removeFile(File file) {
        onFileSelected(file);
    }

    @Override
    default void addFile(File file) {
        onFileAction(file);
    }

    @Override
    default void updateFile(File file) {
        onItemClicked(file);
    }

    @Override
    default void removeItem(DocumentFile item) {
        onItemSelected(item);
    }

    @Override
    default void addItem(DocumentFile item) {
        onItemDeselected(item);
    }

    @Override
    default void updateItem(DocumentFile item) {
        onItemClicked(item);
    }

    @Override
    default void clear() {
        onCopyCancelled();
    }
}
