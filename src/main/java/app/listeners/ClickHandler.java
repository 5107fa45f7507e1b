package app.listeners;

/** The sending screen's dialog button listener under the name SendingDialogActivity uses. */
public final class ClickHandler extends DialogButtonListener {
    public ClickHandler(SendingDialogActivity activity, int action) {
        super(activity, action);
    }
}
