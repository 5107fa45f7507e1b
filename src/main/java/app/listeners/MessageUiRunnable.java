package app.listeners;

/** ActivityActionTask under the name SendingDialogActivity uses for its pending messages. */
public final class MessageUiRunnable extends ActivityActionTask {
    public MessageUiRunnable(SendingDialogActivity activity, String message, int action) {
        super(activity, message, action);
    }
}
