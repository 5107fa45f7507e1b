package callbacks;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Per-entry notifications of the copy worker (app.backup.CacheOperations), on the main thread,
 * and clear() when the copy ends.
 */
public interface CacheCallbacks {
    void removeFile(File file);

    void addFile(File file);

    void updateFile(File file);

    void removeItem(DocumentFile item);

    void addItem(DocumentFile item);

    void updateItem(DocumentFile item);

    void clear();
}
