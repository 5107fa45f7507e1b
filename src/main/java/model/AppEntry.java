package model;

/** The backup entry (app.models.BackupResult) under the name the backup worker and the screens use. */
public class AppEntry extends app.models.BackupResult implements models.BackupContext {
    public AppEntry(String packageName, String name) {
        super(packageName, name);
    }
}
