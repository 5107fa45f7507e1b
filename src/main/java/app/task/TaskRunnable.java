/*
 * Runs one of three steps of a nearby send, picked by kind: it streams a file over a socket while
 * updating the sending screen, asks for a device name to be resolved, or sends a JSON description
 * of a file. Each step casts payload to PermissionHelper and target to its own input type. The
 * steps share application-wide state in UptodownInstallerApplication: the activity now on screen
 * and the decompress controller. When a step succeeds, its DeviceRegistry is told to notify
 * listeners.
 */
package app.task;

import connection.PermissionHelper;
import app.listeners.DecompressController;
import app.listeners.SendingDialogActivity;
import app.listeners.ServiceReceiverRunnable;
import app.listeners.UiUpdateRunnable;
import android.app.Activity;
import com.syleria.installer.UptodownInstallerApplication;
import files.ReceivedFile;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.Socket;
import support.DeviceRegistry;
import reporting.ErrorReporter;
import org.json.JSONException;
import org.json.JSONObject;
import helpers.FileOpenHelper;

// One runnable for the steps of a nearby send, chosen by kind (TaskRunnableLibrary holds the
// library kinds that were merged into it)
public final class TaskRunnable implements Runnable {
    /**
     * Only 5, 6 and 7 have a branch, so any other value makes run do nothing.
     */
    public final int kind;

    /**
     * Holds a File for kind 5, a String device name for kind 6 and a ReceivedFile for kind 7.
     */
    public Object target;
    /**
     * Holds a PermissionHelper for every kind; its controller supplies the socket and its reporter
     * receives errors.
     */
    public final Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                File file = (File) target;
                PermissionHelper permissionHelperv = (PermissionHelper) payload;
                // A null file means nothing is sent and no error is reported.
                if (file != null) {
                    try {
                        // Update the sending screen, if it is showing
                        Activity shownActivity = UptodownInstallerApplication.currentActivity;
                        if (shownActivity instanceof SendingDialogActivity) {
                            SendingDialogActivity sendingActivity = (SendingDialogActivity) shownActivity;
                            sendingActivity.runOnUiThread(new ServiceReceiverRunnable(sendingActivity, 0));
                        }

                        byte[] buffer = new byte[8192];
                        FileInputStream fileInputStream = new FileInputStream(file);
                        // The output stream is only flushed, never closed, because closing a
                        // socket's stream closes the socket itself.
                        OutputStream outputStream = ((Socket) ((DecompressController) permissionHelperv.controller).controlSocket).getOutputStream();

                        // available() is taken as the total size; if it is 0, no progress is
                        // reported during the loop, but 100 is still posted at the end.
                        int totalBytes = fileInputStream.available();
                        int bytesSent = 0;
                        int lastProgress = 0;
                        long lastUpdateTime = 0;

                        int bytesRead;
                        // read returns -1 at end of file, which ends the loop.
                        while ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            bytesSent += bytesRead;

                            if (totalBytes > 0) {
                                // Computed in double so that bytesSent * 100 cannot overflow an
                                // int; for example, 4096 of 10000 bytes gives 40.96, which
                                // truncates to 40.
                                int progress = (int) ((bytesSent * 100.0) / totalBytes);
                                long now = System.currentTimeMillis();

                                // Report progress after 5 points, or after a second with any change
                                if (progress > lastProgress + 5 || (now > lastUpdateTime + 1000 && progress > lastProgress)) {
                                    // lastUpdateTime starts at 0, so the first nonzero progress is
                                    // reported at once; after that, a rise from 10 to 16 is
                                    // reported straight away, while a rise to 13 waits for 1000
                                    // ms.
                                    lastProgress = progress;
                                    lastUpdateTime = now;
                                    Activity progressActivity = UptodownInstallerApplication.currentActivity;
                                    if (progressActivity instanceof SendingDialogActivity) {
                                        Activity activity = (SendingDialogActivity) progressActivity;
                                        activity.runOnUiThread(new UiUpdateRunnable(progress, 1, activity));
                                    }
                                }
                            }
                        }

                        Activity completedActivity = UptodownInstallerApplication.currentActivity;
                        if (completedActivity instanceof SendingDialogActivity) {
                            Activity activity = (SendingDialogActivity) completedActivity;
                            // Posting 100 here, outside the throttle, leaves the screen at 100
                            // even when the last throttled report was lower.
                            activity.runOnUiThread(new UiUpdateRunnable(100, 1, activity));
                        }

                        fileInputStream.close();
                        outputStream.flush();

                        Activity finishedActivity = UptodownInstallerApplication.currentActivity;
                        if (finishedActivity instanceof SendingDialogActivity) {
                            SendingDialogActivity sendingActivity = (SendingDialogActivity) finishedActivity;
                            sendingActivity.runOnUiThread(new ServiceReceiverRunnable(sendingActivity, 1));
                            FileOpenHelper.open(sendingActivity, null);
                        } else {
                            // When the sending screen is not showing, the openFile flag is set
                            // instead of calling FileOpenHelper.open.
                            UptodownInstallerApplication.openFile = true;
                        }

                        // Uses the application-wide controller, not the one reached through
                        // payload.
                        DecompressController decompressControllerv = UptodownInstallerApplication.decompressController;
                        ((DeviceRegistry) decompressControllerv.serverHolder).notifyChanged();
                    } catch (Exception e) {
                        // Some exceptions carry a null message, so the literal "Exception" is
                        // reported in that case.
                        if (e.getMessage() != null) {
                            ((ErrorReporter) permissionHelperv.reporter).reportError(e.getMessage());
                        } else {
                            ((ErrorReporter) permissionHelperv.reporter).reportError("Exception");
                        }
                    }
                }
                break;
            }
            case 6: {
                String deviceName = (String) target;
                PermissionHelper permissionHelperv = (PermissionHelper) payload;
                // For example, the name "phone" is sent as "resolveService:phone"; the registry is
                // notified only when send returns true.
                if (PermissionHelper.send(permissionHelperv, "resolveService:".concat(deviceName))) {
                    ((DeviceRegistry) ((DecompressController) permissionHelperv.controller).serverHolder).notifyChanged();
                }

                break;
            }
            case 7: {
                PermissionHelper permissionHelperv = (PermissionHelper) payload;
                ReceivedFile fileFound = (ReceivedFile) target;
                JSONObject jsonFile = null;
                String jsonString = null;
                try {
                    // Each key is added only when its field is set; size is added only when above
                    // 0, so a size of 0 is left out.
                    jsonFile = new JSONObject();
                    if (fileFound.name != null) {
                        jsonFile.put("name", fileFound.name);
                    }
                    if (fileFound.sha256 != null) {
                        jsonFile.put("sha256", fileFound.sha256);
                    }
                    if (fileFound.icon != null) {
                        jsonFile.put("icon", fileFound.icon);
                    }
                    if (fileFound.size > 0) {
                        jsonFile.put("size", fileFound.size);
                    }
                    if (fileFound.senderDeviceName != null) {
                        jsonFile.put("senderDeviceName", fileFound.senderDeviceName);
                    }
                    // The argument 2 indents nested values by two spaces.
                    jsonString = jsonFile.toString(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON failure, jsonString is still passed to send, as null.
                    jsonString = null;
                }

                if (PermissionHelper.send(permissionHelperv, jsonString)) {
                    DecompressController decompressControllerv = UptodownInstallerApplication.decompressController;
                    DeviceRegistry deviceRegistry = (DeviceRegistry) decompressControllerv.serverHolder;

                    ((DecompressController) deviceRegistry.controller).progressBar = fileFound;
                    deviceRegistry.notifyChanged();
                }

                break;
            }
        }
    }

    /**
     * The parameters come in the order target, kind, payload.
     */
    public TaskRunnable(Object targetv, int kindv, Object payloadv) {
        this.kind = kindv;
        target = targetv;
        payload = payloadv;
    }
}
