/*
 * Runnable carrying an action code, a target and a payload whose types depend on the code, and run
 * casts them to match. Code 0 expects a SendingDialogActivity and an NsdServiceInfo and shows a
 * connected status. Code 1 expects a SendingDialogActivity and a ReceivedFile and opens a
 * confirmation dialog. Any other code does nothing.
 */
package app.listeners;

import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.widget.TextView;
import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import java.util.Arrays;
import files.ReceivedFile;

/**
 * The nearby transfer's UI steps on the sending screen: 0 shows the device just connected, 1 the
 * file a device offers (TaskRunnableLibrary holds the library kinds that were merged into it).
 */
public final class TaskRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object payload;

    public TaskRunnable(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                SendingDialogActivity sendingDialogActivity = (SendingDialogActivity) this.target;
                NsdServiceInfo nsdServiceInfo = (NsdServiceInfo) this.payload;
                String string = sendingDialogActivity.getString(R.string.msg_connected_to_service);
                // The name must contain "_d:_": otherwise indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException. Example: "Lab_d:_7" shows the status string
                // followed by "Lab".
                String serviceName = nsdServiceInfo.getServiceName();
                serviceName.getClass();
                // Appends the part of the service name before "_d:_".
                sendingDialogActivity.showStatus(string + serviceName.substring(0, kotlin.text.StringsKt.indexOf(serviceName, "_d:_", 0, false)));
                return;
            case 1:
                SendingDialogActivity sendingDialogActivity2 = (SendingDialogActivity) this.target;
                ReceivedFile receivedFile = (ReceivedFile) this.payload;
                // The current dialog is closed before the confirmation replaces it.
                sendingDialogActivity2.hideDialog();
                View inflate = View.inflate(sendingDialogActivity2, R.layout.dialog_confirm_receive, null);
                View findViewById = inflate.findViewById(R.id.tv_msg_confirm);
                // Each findViewById result is null-checked by getClass, so a layout that lacks one
                // of these ids throws NullPointerException.
                findViewById.getClass();
                TextView textView = (TextView) findViewById;
                textView.setTypeface(UptodownInstallerApplication.primaryTypeface);
                String string2 = sendingDialogActivity2.getString(R.string.msg_confirm_receive_file);
                string2.getClass();
                // The message template takes two values: the file name first, then the sender's
                // device name.
                textView.setText(String.format(string2, Arrays.copyOf(new Object[]{receivedFile.name, receivedFile.senderDeviceName}, 2)));
                View findViewById2 = inflate.findViewById(R.id.tv_confirm_receive);
                findViewById2.getClass();
                TextView textView2 = (TextView) findViewById2;
                textView2.setTypeface(UptodownInstallerApplication.primaryTypeface);
                // Confirming hands the ReceivedFile to ActionClickListener with action 5.
                textView2.setOnClickListener(new ActionClickListener(sendingDialogActivity2, 5, receivedFile));
                View findViewById3 = inflate.findViewById(R.id.tv_cancel);
                findViewById3.getClass();
                TextView textView3 = (TextView) findViewById3;
                textView3.setTypeface(UptodownInstallerApplication.secondaryTypeface);
                // Cancelling uses DialogButtonListener action 4, which falls to its default
                // branch: hide, shutdownConnection(false), then reload.
                textView3.setOnClickListener(new DialogButtonListener(sendingDialogActivity2, 4));
                sendingDialogActivity2.showDialogView(inflate);
                return;
        }
    }
}
