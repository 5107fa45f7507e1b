package storage;

/**
 * The root folder of one storage volume (internal storage or an SD card).
 */
public final class StorageRoot {
    public final String path;

    public StorageRoot(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
