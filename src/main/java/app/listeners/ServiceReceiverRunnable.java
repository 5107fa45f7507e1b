/*
 * A Runnable that updates a SendingDialogActivity for one of two moments in sending an app to
 * another device, chosen by kind. Kind 0 opens the sending dialog and fills in the target device
 * name from the shared device registry. Any other value replaces the dialog with a finished notice
 * and a single OK button.
 */
package app.listeners;

import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

public final class ServiceReceiverRunnable implements Runnable {
    public final int kind;
    public final SendingDialogActivity activity;

    public ServiceReceiverRunnable(SendingDialogActivity sendingDialogActivity, int i) {
        this.kind = i;
        this.activity = sendingDialogActivity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        SendingDialogActivity this$0 = this.activity;
        switch (i) {
            case 0:
                this$0.showSendingDialog();
                TextView textView = this$0.sendingAppText;
                if (textView != null) {
                    textView.setText(this$0.getString(R.string.sending_app_to));
                }
                nsd.DeviceRegistry nsdConnection = UptodownInstallerApplication.deviceRegistry;
                NsdServiceInfo serviceInfo;
                String serviceName;
                // The name is read only when the registry and its service info both exist;
                // otherwise serviceName stays null and the device text is left as it was.
                if (nsdConnection != null && (serviceInfo = (NsdServiceInfo) nsdConnection.serviceInfo) != null) {
                    serviceName = serviceInfo.getServiceName();
                } else {
                    serviceName = null;
                }
                if (serviceName != null) {
                    TextView textView2 = this$0.deviceText;
                    if (textView2 != null) {
                        // Keeps the text before the first "_d:_": a service name "Tablet_d:_42"
                        // shows "Tablet".
                        textView2.setText(serviceName.substring(0, kotlin.text.StringsKt.indexOf(serviceName, "_d:_", 0, false)));
                    }
                }
                ProgressBar progressBar = this$0.progressBar;
                if (progressBar != null) {
                    // Leaving indeterminate mode switches the bar to showing a definite value.
                    progressBar.setIndeterminate(false);
                    return;
                }
                return;
            default:
                this$0.hideDialog();
                this$0.hideDialog();
                View inflate = View.inflate(this$0, R.layout.dialog_receiving_finished, null);
                View findViewById = inflate.findViewById(R.id.tv_receiving_finished);
                TextView textView3 = (TextView) findViewById;
                textView3.setTypeface(UptodownInstallerApplication.primaryTypeface);
                textView3.setText(this$0.getString(R.string.nsd_app_sent_successfully));
                View findViewById2 = inflate.findViewById(R.id.tv_install);
                ((TextView) findViewById2).setVisibility(8);
                View findViewById3 = inflate.findViewById(R.id.tv_cancel);
                TextView textView4 = (TextView) findViewById3;
                textView4.setTypeface(UptodownInstallerApplication.primaryTypeface);
                textView4.setText(this$0.getString(android.R.string.ok));
                // The OK button is wired to DialogButtonListener kind 3 on this activity.
                textView4.setOnClickListener(new DialogButtonListener(this$0, 3));
                // The inflated view is handed to showDialogView only after every child has been
                // set up.
                this$0.showDialogView(inflate);
                return;
        }
    }
}
