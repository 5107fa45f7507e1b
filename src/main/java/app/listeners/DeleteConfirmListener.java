/*
 * Handles the confirm button of a delete prompt. It deletes the file at the stored path, cancels
 * the notification with the stored id and closes the prompting activity.
 */
package app.listeners;

import android.app.NotificationManager;
import android.view.View;

import com.syleria.core.activities.ConfirmDeleteActivity;

import java.io.File;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final ConfirmDeleteActivity activity;
    public final String filePath;
    public final int notificationId;

    public DeleteConfirmListener(String path, ConfirmDeleteActivity confirmDeleteActivity, int notificationId) {
        this.filePath = path;
        this.activity = confirmDeleteActivity;
        this.notificationId = notificationId;
    }

    @Override
    public final void onClick(View view) {
        int flags = ConfirmDeleteActivity.FLAGS;
        String path = this.filePath;
        // A null path skips the deletion, but the notification is still cancelled and the activity
        // still finishes.
        if (path != null) {
            new File(path).delete();
        }
        Object systemService = this.activity.getSystemService("notification");
        // Throws NullPointerException before the cast if no notification service comes back.
        systemService.getClass();
        ((NotificationManager) systemService).cancel(this.notificationId);
        this.activity.finish();
    }
}
