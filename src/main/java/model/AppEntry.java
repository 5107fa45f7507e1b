package model;

/**
 * One app picked for backup or sending: package and label, and the backup file name once written.
 */
public class AppEntry {
    public final String packageName;
    public final String name;
    public String fileName;

    public AppEntry(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }
}
