package p4;

/**
 * One app of the auto-backup list, also a row of the AppAutoBackup table. backupVersionCode is the
 * version code of the app's last auto backup, 0 when it was never backed up.
 */
public final class AppItem {
    public String packageName;
    public String name;
    public long backupVersionCode;

    public AppItem(String packageName, String name, long backupVersionCode) {
        this.packageName = packageName;
        this.name = name;
        this.backupVersionCode = backupVersionCode;
    }

    public String getLabel() {
        return name;
    }
}
