/*
 * Abstract base activity that shows one dialog view at a time, either as a window dialog or inside
 * containerLayout when one is set. showDevicesDialog lists the shared discovered devices, and
 * showSendingDialog builds a progress view whose widgets it keeps in public fields. Both hand
 * their view to showDialogView, and hideDialog undoes it the same way. onResume refreshes device
 * discovery when the shared socket is gone. While a dialog or panel is visible, it also handles
 * one pending application-level item and clears it.
 */
package app.listeners;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AppsBackupActivity;

import java.util.ArrayList;

import tasks.StringUiRunnable;
import listeners.DeviceSelectListener;
import adapters.DeviceAdapter;
import helpers.FileOpenHelper;

public abstract class SendingDialogActivity extends BaseActivity {
    /**
     * The sending dialog's views are reassigned on each showSendingDialog call so other code can
     * update the live dialog; each stays null before that call or if the layout lacks the view.
     */
    public ProgressBar progressBar;
    public TextView sendingAppText;
    public TextView percentageText;
    public TextView cancelText;
    public TextView deviceText;
    /**
     * When non-null, dialog views go into this layout with containerParams instead of a window
     * dialog.
     */
    public LinearLayout containerLayout;
    public LinearLayout.LayoutParams containerParams;

    /**
     * Left to subclasses; not called anywhere in this class.
     */
    public abstract void loadContent();

    @Override
    public void onBack() { navigateBack(); }

    /**
     * Casts itself, so this must be an AppsBackupActivity whenever devices exist; with zero
     * devices it only shows a message.
     */
    public final void showDevicesDialog() {
        if (UptodownInstallerApplication.devices.devices.size() > 0) {
            AppsBackupActivity activity = (AppsBackupActivity) this;
            DeviceSelectListener deviceListener = new DeviceSelectListener(3, activity);
            View contentView = View.inflate(this, R.layout.devices_available_nsd, null);

            // The adapter is given the shared list object itself, not a copy.
            ArrayList devices = UptodownInstallerApplication.devices.devices;
            DeviceAdapter adapter = new DeviceAdapter();
            adapter.devices = devices;
            adapter.listener = deviceListener;
            RecyclerView devicesRv = contentView.findViewById(R.id.rv_devices);
            if(devicesRv != null) {
                devicesRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
            devicesRv.setAdapter(adapter);

            TextView cancelText = contentView.findViewById(R.id.tv_cancel);
            cancelText.setTypeface(UptodownInstallerApplication.tfFurmeDemi);
            cancelText.setOnClickListener(new DialogButtonListener(activity, 2));
            // Returning here keeps the no-devices message from also showing.
            showDialogView(contentView);
            return;
        }
        showMessage(getString(R.string.nsd_no_devices_available));
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onDialogReset() {}

    /** A short status line, such as the device just connected. */
    public void showStatus(String text) {
        showMessage(text);
    }

    public final void showSendingDialog() {
        View contentView = View.inflate(this, R.layout.dialog_sending_file, null);
        percentageText = contentView.findViewById(R.id.tv_percentage_dialog_sending);
        if (percentageText != null) percentageText.setTypeface(UptodownInstallerApplication.tfFurmeDemi);
        progressBar = contentView.findViewById(R.id.progressbar_dialog_sending);
        if (progressBar != null) progressBar.setProgress(0);
        cancelText = contentView.findViewById(R.id.tv_cancel_dialog_sending);
        cancelText.setTypeface(UptodownInstallerApplication.tfFurmeDemi);
        if (cancelText != null) {
            cancelText.setOnClickListener(new DialogButtonListener(this, 0));
        }
        sendingAppText = contentView.findViewById(R.id.tv_sending_app);
        if (sendingAppText != null) sendingAppText.setTypeface(UptodownInstallerApplication.tfFurmeHeavy);
        deviceText = contentView.findViewById(R.id.tv_device_to_sending);
        if(deviceText != null) deviceText.setTypeface(UptodownInstallerApplication.tfFurmeDemi);
        showDialogView(contentView);
    }

    /**
     * In window mode a new dialog replaces the dialog field each call and is not cancelable, so
     * back presses leave it open until hideDialog dismisses it.
     */
    public final void showDialogView(View contentView) {
        if (containerLayout == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(contentView);
            alertDialog.setCancelable(false);
            dialog = alertDialog.create();

            Window window = (null != dialog ? dialog.getWindow() : null);
            // A transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Showing is skipped while the activity finishes, though the dialog field still holds
            // the created dialog.
            if (!isFinishing()) {
                if (dialog != null) dialog.show();
            }
        } else {
            // Clearing first keeps exactly one dialog view in the container.
            containerLayout.removeAllViews();
            containerLayout.addView(contentView, containerParams);
            containerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors the mode chosen in showDialogView; nulling dialog makes onResume treat no dialog as
     * showing.
     */
    public final void hideDialog() {
        if(containerLayout == null) {
            if (dialog != null) dialog.dismiss();
            dialog = null;
        } else {
            containerLayout.removeAllViews();
            containerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Discovery is refreshed only when a socket holder exists, its socket is null or closed,
        // and the application's isRunning flag is false.
        if(UptodownInstallerApplication.socket != null
                && (UptodownInstallerApplication.socket.socket == null || UptodownInstallerApplication.socket.socket.isClosed())) {
            if(!((UptodownInstallerApplication)getApplication()).isRunning.get()) {
                if (UptodownInstallerApplication.devices != null) {
                    UptodownInstallerApplication.devices.refresh();
                }
            }
        }

        // Si un diálogo o un panel está visible
        if(dialog != null && dialog.isShowing() || (containerLayout != null && containerLayout.getVisibility() == View.VISIBLE)) {
            // At most one pending item is handled per resume, in this priority order, and each is
            // cleared so it is not handled again. For example, with both message and errorMessage
            // set, message shows now and errorMessage on a later resume.
            if(UptodownInstallerApplication.openFile){
                UptodownInstallerApplication.openFile = false;
                // onResume runs on the UI thread, so runOnUiThread runs these runnables at once
                // rather than queueing them.
                runOnUiThread(new ServiceReceiverRunnable(this, 1));

                FileOpenHelper.open(this, null);
            }else if (UptodownInstallerApplication.sendingFile != null) {
                String filePath = UptodownInstallerApplication.sendingFile;
                String fileName = UptodownInstallerApplication.toInstall;
                // The file path and its install name travel together and are cleared together.
                runOnUiThread(new StringUiRunnable(this, filePath, fileName, 1));
                UptodownInstallerApplication.sendingFile = null;
                UptodownInstallerApplication.toInstall = null;
            }else if (UptodownInstallerApplication.message != null) {
                String message = UptodownInstallerApplication.message;
                runOnUiThread(new MessageUiRunnable(this, message, 1));
                UptodownInstallerApplication.message = null;
            }else if (UptodownInstallerApplication.errorMessage != null) {
                String errorMessage = UptodownInstallerApplication.errorMessage;
                runOnUiThread(new MessageUiRunnable(this, errorMessage, 0));
                UptodownInstallerApplication.errorMessage = null;
            }
        }
    }
}
