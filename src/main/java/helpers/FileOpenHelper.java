package helpers;

import app.listeners.BaseActivity;

/**
 * Follows a finished send on the screen in front: its onSendFinished hook. The callers pass null
 * as the second argument.
 */
public final class FileOpenHelper {
    public static void open(BaseActivity activity, Object extra) {
        activity.onSendFinished();
    }
}
