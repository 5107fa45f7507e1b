/*
 * Switch listener that sends backup values, bound at construction, to the activity's
 * updateBackupOptions each time the switch flips.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.syleria.installer.activity.AppsBackupActivity;

/**
 * Forwards the values captured at construction to the activity. The flag passed is the one fixed
 * at construction, not the switch's new state. Both kind branches make the same call.
 */
public final class BackupSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final String name;
    public final String path;
    public final String source;
    public final boolean checked;
    public final long size;

    /**
     * Declared as BaseActivity, the type on which updateBackupOptions is called.
     */
    public final BaseActivity activity;

    /**
     * Argument order differs from field order: str is the name, str2 the path, j the size, str3
     * the source, z the flag passed on, and i only picks the switch branch.
     */
    public BackupSwitchListener(AppsBackupActivity appsBackupActivity, String str, String str2, long j, String str3, boolean z, int i) {
        this.kind = i;
        this.activity = appsBackupActivity;
        this.name = str;
        this.path = str2;
        this.size = j;
        this.source = str3;
        this.checked = z;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = this.activity;
                String str = this.source;
                boolean z2 = this.checked;
                baseActivity.updateBackupOptions(this.name, this.path, this.size, str, z2);
                return;
            default:
                BaseActivity baseActivity2 = this.activity;
                String str2 = this.source;
                boolean z3 = this.checked;
                baseActivity2.updateBackupOptions(this.name, this.path, this.size, str2, z3);
                return;
        }
    }
}
