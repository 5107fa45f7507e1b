package app.listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syleria.installer.activity.AppsBackupActivity;

/**
 * Tapping a group's label shows or hides the group's rows (the permission list of the app
 * details dialog).
 */
public final class GroupToggleClickListener implements View.OnClickListener {
    public final LinearLayout group;
    public final TextView label;
    public final AppsBackupActivity activity;
    public final int mode;

    public GroupToggleClickListener(LinearLayout group, TextView label, AppsBackupActivity activity, int mode) {
        this.group = group;
        this.label = label;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        group.setVisibility(group.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
