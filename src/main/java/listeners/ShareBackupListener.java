package listeners;

import com.syleria.installer.activity.AppsBackupActivity;

import java.util.ArrayList;

/** AppsBackupActionListener under the name the backup-result dialog uses (action 1 shares). */
public final class ShareBackupListener extends app.backup2.AppsBackupActionListener {
    public ShareBackupListener(ArrayList files, AppsBackupActivity activity, int choice) {
        super(files, activity, choice);
    }
}
