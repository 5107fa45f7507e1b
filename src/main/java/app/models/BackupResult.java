package app.models;

/**
 * One app picked for backup or sending: package and label, and the backup file name once written.
 */
public class BackupResult {
    public final String packageName;
    public final String name;
    public String fileName;

    public BackupResult(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }
}
