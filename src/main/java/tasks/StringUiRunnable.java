/*
 * When run, this replaces whatever dialog the activity shows with the finished-receiving layout.
 * It fills the received file's name into the nsd_app_received message. It gives the install and
 * close buttons listeners bound to the same activity. Every text view takes the application's
 * primary typeface.
 */
package tasks;

import android.view.View;
import android.widget.TextView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import app.listeners.ActionClickListener;
import app.listeners.DialogButtonListener;
import app.listeners.SendingDialogActivity;

/**
 * Shows the "received" dialog for a file saved at path under the name fileName: install hands the
 * file to the installer (ActionClickListener 4), close hides the dialog.
 */
public final class StringUiRunnable implements Runnable {
    public final SendingDialogActivity activity;
    public final String path;
    public final String fileName;
    public final int kind;

    public StringUiRunnable(SendingDialogActivity activity, String path, String fileName, int kind) {
        this.activity = activity;
        this.path = path;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The old dialog is hidden before the new layout is inflated, and showDialogView puts up
        // the new one only at the end.
        activity.hideDialog();
        View view = View.inflate(activity, R.layout.dialog_receiving_finished, null);
        TextView message = view.findViewById(R.id.tv_receiving_finished);
        message.setTypeface(UptodownInstallerApplication.primaryTypeface);
        // The string resource takes the file name as its format argument, not the path.
        message.setText(activity.getString(R.string.nsd_app_received, fileName));
        TextView install = view.findViewById(R.id.tv_install);
        install.setTypeface(UptodownInstallerApplication.primaryTypeface);
        // The install listener is built from the activity and the file name alone.
        install.setOnClickListener(new ActionClickListener(activity, fileName));
        TextView close = view.findViewById(R.id.tv_cancel);
        close.setTypeface(UptodownInstallerApplication.primaryTypeface);
        // The number 1 selects the DialogButtonListener action that the close button runs.
        close.setOnClickListener(new DialogButtonListener(activity, 1));
        activity.showDialogView(view);
    }
}
