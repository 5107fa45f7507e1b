package app.listeners;

import java.io.File;

/**
 * The base APK of a bundle: always installed.
 */
public final class RootFileItem {
    public final File file;

    public RootFileItem(File file) {
        this.file = file;
    }
}
