/*
 * Click listener for the sending screen's dialog buttons. Every action hides the dialog and
 * reloads the content. Action 0 also closes every connection, and the default action shuts the
 * connection down in between.
 */
package app.listeners;

import android.view.View;

import com.syleria.installer.UptodownInstallerApplication;

public class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final SendingDialogActivity owner;

    public DialogButtonListener(SendingDialogActivity sendingDialogActivity, int i) {
        this.action = i;
        this.owner = sendingDialogActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SendingDialogActivity sendingDialogActivity = this.owner;
                sendingDialogActivity.hideDialog();
                // The static controller is null-checked by getClass, which throws
                // NullPointerException before any socket is touched; by then the dialog is already
                // hidden.
                DecompressController decompressController = UptodownInstallerApplication.connectionController;
                decompressController.getClass();
                decompressController.closeAllConnections();
                sendingDialogActivity.loadContent();
                return;
            // Actions 1 to 3 behave identically: hide and reload with no change to the connection.
            case 1:
                SendingDialogActivity sendingDialogActivity2 = this.owner;
                sendingDialogActivity2.hideDialog();
                sendingDialogActivity2.loadContent();
                return;
            case 2:
                SendingDialogActivity sendingDialogActivity3 = this.owner;
                sendingDialogActivity3.hideDialog();
                sendingDialogActivity3.loadContent();
                return;
            case 3:
                SendingDialogActivity sendingDialogActivity4 = this.owner;
                sendingDialogActivity4.hideDialog();
                sendingDialogActivity4.loadContent();
                return;
            // Reached by 4 and any other code; 4 is the code the cancel button of the receive
            // confirmation uses. false is passed on to DisconnectTask, and with no open data
            // socket the application is told of the closure anyway.
            default:
                SendingDialogActivity sendingDialogActivity5 = this.owner;
                sendingDialogActivity5.hideDialog();
                DecompressController decompressController2 = UptodownInstallerApplication.connectionController;
                decompressController2.getClass();
                decompressController2.shutdownConnection(false);
                sendingDialogActivity5.loadContent();
                return;
        }
    }
}
