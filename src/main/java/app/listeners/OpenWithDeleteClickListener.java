package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

/**
 * Buttons of the "installation completed" dialog with the delete-file check box: deletes the
 * installed file when checked, then (mode 1, Open) launches the app; both close the dialog.
 */
public final class OpenWithDeleteClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final String filePath;
    public final BaseActivity activity;
    public final String packageName;
    public final int mode;

    public OpenWithDeleteClickListener(CheckBox checkBox, String filePath, BaseActivity activity, String packageName, int mode) {
        this.checkBox = checkBox;
        this.filePath = filePath;
        this.activity = activity;
        this.packageName = packageName;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (checkBox.isChecked() && filePath != null) {
            new File(filePath).delete();
        }
        if (mode == 1 && packageName != null) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
            }
        }
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
