package dao;

/**
 * The InstallableFileNotified table: paths of installable files already notified.
 */
public interface ApkDao {
    /** The stored path, or null when that path was never notified. */
    String findByPath(String path);

    void insert(String path);
}
