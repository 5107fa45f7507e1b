/*
 * Runnable, queued with a fixed action code, that closes the owner's dialog and shows a message.
 * Action 0 stops there, and any other code also reloads the screen content afterwards.
 */
package app.listeners;

public class ActivityActionTask implements Runnable {
    public final int action;
    public final SendingDialogActivity owner;
    public final String text;

    public ActivityActionTask(SendingDialogActivity sendingDialogActivity, String str, int i) {
        this.action = i;
        this.owner = sendingDialogActivity;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 is special: 1, 5 or -3 all take the default branch, which calls loadContent after
        // the message.
        switch (this.action) {
            case 0:
                SendingDialogActivity sendingDialogActivity = this.owner;
                sendingDialogActivity.hideDialog();
                sendingDialogActivity.displayMessage(this.text);
                return;
            default:
                SendingDialogActivity sendingDialogActivity2 = this.owner;
                sendingDialogActivity2.hideDialog();
                sendingDialogActivity2.displayMessage(this.text);
                sendingDialogActivity2.loadContent();
                return;
        }
    }
}
