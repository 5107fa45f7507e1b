package models;

import java.io.File;

/**
 * A split APK in the split-selection dialog; only checked items are installed.
 */
public final class FileItem {
    public final File file;
    public boolean checked = true;

    public FileItem(File file) {
        this.file = file;
    }
}
