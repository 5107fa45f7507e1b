package transfer;

/** The backup list's entry (model.AppEntry) under the name AppsBackupActivity uses. */
public final class SelectedApp extends model.AppEntry {
    public SelectedApp(String packageName, String name) {
        super(packageName, name);
    }
}
