package app.model;

/**
 * One installed app as the manage-apps list shows it. size is base + splits + OBB bytes;
 * lastModified is the first install time.
 */
public class AppInfo {
    public String packageName;
    public String name;
    public String versionName;
    public String versionCode;
    public long size;
    public long lastModified;
    public boolean selected;
    public boolean hasSplits;
    public boolean hasObbs;
    public boolean hasBackup;
    public boolean isSystemApp;
    public boolean showUpdateBadge;
    public boolean showInstalledBadge;
    // The label, version and size under the names the list and the send step read; set with
    // name, versionName and size.
    public String label;
    public String version;
    public long sizeBytes;
    // The selected flag under the name the row highlight reads; every write of selected sets it.
    public boolean selectable;
    // The install time and the OBB flag under the names the load step sets.
    public long getInstallTime() { return lastModified; }
    public void setInstallTime(long time) { lastModified = time; }
    public boolean getHasExtraData() { return hasObbs; }
    public void setHasExtraData(boolean value) { hasObbs = value; }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public long getFileSize() {
        return size;
    }
}
