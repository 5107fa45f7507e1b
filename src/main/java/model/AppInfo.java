package model;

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
