package app.task;

import connection.PermissionHelper;

import devices.DeviceSelectListener;

import app.listeners.DecompressController;
import app.listeners.SendingDialogActivity;
import app.listeners.ServiceReceiverRunnable;
import app.listeners.UiUpdateRunnable;

import work.WorkLogger;
import work.WorkQueues;
import work.WorkState;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.syleria.installer.UptodownInstallerApplication;

import recreation.ActivityCallback;
import recreation.ActivityRecreator;

import scheduling.Scheduler;
import scheduling.WorkItem;

import progress.ProgressListener;

import files.ReceivedFile;

import function.ValueConsumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;

import checks.Assertions;

import scheduler.WorkScheduler;

import registry.DeviceRegistry;

import reporting.ErrorReporter;

import providers.ProviderFactory;

import org.json.JSONException;
import org.json.JSONObject;

import util.ExecutionGuard;
import util.FileSizeFormatter;

import sync.SyncState;

import spec.WorkSpec;

import runtime.CoroutinesInternalError;
import runtime.Dispatcher;
import runtime.Event;
import runtime.ProviderResult;
import runtime.RequestConfig;

import helpers.FileOpenHelper;

import drag.DragHelper;

import queue.TaskDispatch;
import queue.TaskQueue;

import scope.ExceptionScope;

// One runnable for several unrelated tasks, chosen by kind
public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch of run(); how target and payload are cast depends on it.
     */
    public final int kind;

    /**
     * Not final: the default branch moves each queued task into it.
     */
    public Object target;
    public final Object payload;

    /**
     * Registers a spec that exists and is not ACTIVE; a missing or active spec is skipped.
     */
    private void registerPackage() {
        WorkSpec spec = ((SyncState) payload).database.workSpecDao.findById((String) target);
        if (spec != null && !Assertions.areEqual(WorkState.ACTIVE, spec.state)) {
            // Both maps change under one lock and the same key, so pending and results stay in
            // step.
            synchronized (((SyncState) payload).lock) {
                ((SyncState) payload).pending.put(FileSizeFormatter.keyOf(spec), spec);
                SyncState state = (SyncState) payload;
                ProviderResult result = ProviderFactory.create(
                        state.context,
                        spec,
                        (RequestConfig) state.configHolder.config,
                        state
                );
                ((SyncState) payload).results.put(FileSizeFormatter.keyOf(spec), result);
            }
        }
    }

    /**
     * Runs the task and always releases the guard, even when the task throws.
     */
    private void runAndRelease() {
        try {
            ((Runnable) payload).run();
        } finally {
            // The release happens under the guard's own lock.
            synchronized (((ExecutionGuard) target).lock) {
                ((ExecutionGuard) target).release();
            }
        }
    }

    @Override
    public final void run() {
        // Only the default branch counts tasks.
        int processed = 0;

        switch (kind) {
            case 0: {
                SwipeDismissBehavior payloadv = (SwipeDismissBehavior) payload;

                DragHelper viewDragHelper = payloadv.a;
                // Reposts itself on every animation frame until the drag helper stops running.
                if (viewDragHelper != null && viewDragHelper.isRunning()) {
                    View viewv = (View) target;
                    viewv.postOnAnimation(this);
                }

                break;
            }
            case 1: {
                ActivityCallback activityLifecycleCallbackv = ((ActivityCallback) target);

                activityLifecycleCallbackv.activity = payload;
                break;
            }
            case 2: {
                Application application = ((Application) target);
                ActivityCallback activityLifecycleCallback = (ActivityCallback) payload;

                application.unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
                break;
            }
            case 3: {
                Object activityThread = target;
                Object activityToken = payload;

                try {
                    Method performStopActivity = ActivityRecreator.performStopWithReason;
                    if (performStopActivity != null) {
                        // The four-argument variant is preferred when present, passing a reason
                        // string; otherwise the three-argument one is used.
                        performStopActivity.invoke(
                                activityThread,
                                activityToken,
                                false,
                                "AppCompat recreation");
                    } else {
                        // A null performStop gives a NullPointerException, a RuntimeException
                        // subclass, so it is swallowed without logging.
                        ActivityRecreator.performStop.invoke(
                                activityThread, activityToken, false);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException starting with "Unable to stop" is rethrown
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable throwable) {
                    // Report it and carry on
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity",
                            throwable);
                }
                break;
            }
            case 4: {
                ArrayList<WorkItem> items = (ArrayList<WorkItem>) target;

                WorkItem currentWork = (WorkItem) payload;
                // Checking first makes a second run for the same item a no-op, so the queue
                // removal happens once.
                if (items.contains(currentWork)) {
                    items.remove(currentWork);
                    WorkQueues.remove(currentWork.request.queue, currentWork.id);
                }
                break;
            }
            case 5: {
                File file = (File) target;
                PermissionHelper permissionHelperv = (PermissionHelper) payload;
                if (file != null) {
                    try {
                        // Update the sending screen, if it is showing
                        Activity shownActivity = UptodownInstallerApplication.currentActivity;
                        if (shownActivity instanceof SendingDialogActivity) {
                            SendingDialogActivity sendingActivity = (SendingDialogActivity) shownActivity;
                            sendingActivity.runOnUiThread(new UiUpdateRunnable(sendingActivity, 0));
                        }

                        byte[] buffer = new byte[8192];
                        FileInputStream fileInputStream = new FileInputStream(file);
                        OutputStream outputStream = ((Socket) ((DecompressController) permissionHelperv.controller).controlSocket).getOutputStream();

                        // For a file stream this is the remaining byte count; at 0, no progress
                        // steps are reported, but the final 100 still is.
                        int totalBytes = fileInputStream.available();
                        int bytesSent = 0;
                        int lastProgress = 0;
                        long lastUpdateTime = 0;

                        int bytesRead;
                        while ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            bytesSent += bytesRead;

                            if (totalBytes > 0) {
                                // The double keeps bytesSent * 100 from overflowing int; 4096 of
                                // 10000 bytes gives 40.
                                int progress = (int) ((bytesSent * 100.0) / totalBytes);
                                long now = System.currentTimeMillis();

                                // Report progress after 5 points, or after a second with any change
                                if (progress > lastProgress + 5 || (now > lastUpdateTime + 1000 && progress > lastProgress)) {
                                    lastProgress = progress;
                                    lastUpdateTime = now;
                                    Activity progressActivity = UptodownInstallerApplication.currentActivity;
                                    if (progressActivity instanceof SendingDialogActivity) {
                                        Activity activity = (SendingDialogActivity) progressActivity;
                                        activity.runOnUiThread(new ServiceReceiverRunnable(progress, 1, activity));
                                    }
                                }
                            }
                        }

                        Activity completedActivity = UptodownInstallerApplication.currentActivity;
                        if (completedActivity instanceof SendingDialogActivity) {
                            Activity activity = (SendingDialogActivity) completedActivity;
                            activity.runOnUiThread(new ServiceReceiverRunnable(100, 1, activity));
                        }

                        // Only the output stream is flushed, not closed, since closing a socket's
                        // stream closes the socket.
                        fileInputStream.close();
                        outputStream.flush();

                        Activity finishedActivity = UptodownInstallerApplication.currentActivity;
                        if (finishedActivity instanceof SendingDialogActivity) {
                            SendingDialogActivity sendingActivity = (SendingDialogActivity) finishedActivity;
                            sendingActivity.runOnUiThread(new UiUpdateRunnable(sendingActivity, 1));
                            FileOpenHelper.open(sendingActivity, null);
                        } else {
                            // Records completion for when no sending screen is shown.
                            UptodownInstallerApplication.pendingSendFinished = true;
                        }

                        DecompressController decompressControllerv = UptodownInstallerApplication.decompressController;
                        ((DeviceRegistry) decompressControllerv.serverHolder).notifyChanged();
                    } catch (Exception e) {
                        // The reporter always gets text, with "Exception" standing in for a null
                        // message.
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
                // The registry is notified only when the send succeeds.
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
                    jsonFile = new JSONObject();
                    // Null fields are left out of the object, and size only when positive.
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
                    // Pretty-printed with a two-space indent.
                    jsonString = jsonFile.toString(2);
                } catch (JSONException e) {
                    e.printStackTrace();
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
            case 8: {
                DeviceSelectListener fontCallback = (DeviceSelectListener) target;
                Typeface tf = (Typeface) payload;

                ProgressListener progressListener = (ProgressListener) fontCallback.progressListener;
                // With no listener the typeface is dropped.
                if (progressListener != null) {
                    progressListener.onTypeface(tf);
                }
                break;
            }
            case 9: {
                ((ValueConsumer) target).accept(payload);
                break;
            }
            case 10: {
                // Logged before scheduling, so the entry appears even if scheduling throws.
                WorkLogger.getInstance().log(WorkScheduler.TAG, "Scheduling work " + ((WorkSpec) target).id);
                ((WorkScheduler) payload).scheduler.schedule((WorkSpec) target);
                break;
            }
            case 11: {
                registerPackage();
                break;
            }
            case 12: {
                runAndRelease();
                break;
            }
            case 13: {
                ((Dispatcher) payload).dispatch((Event) target);
                break;
            }
            default: {
                // Run queued tasks, handing back to the dispatcher every 16 when it asks for it
                try {
                    for (; ; ) {
                        // A failing task is handed to the handler and the loop goes on with the
                        // next one.
                        try {
                            ((Runnable) target).run();
                        } catch (Throwable e) {
                            CoroutinesInternalError.handleCoroutineException(ExceptionScope.handler, e);
                        }

                        Runnable next = ((TaskQueue) payload).poll();
                        if (next == null) {
                            return;
                        }
                        target = next;

                        processed++;
                        // Each pass has already run one task and polled the next, so this check
                        // first fires after 16 tasks with the 17th waiting in target; rescheduling
                        // passes this runnable so that task still runs later.
                        if (processed >= 16 && TaskDispatch.shouldReschedule(((TaskQueue) payload).dispatcher, (TaskQueue) payload)) {
                            TaskDispatch.reschedule(((TaskQueue) payload).dispatcher, (TaskQueue) payload, this);
                            return;
                        }
                    }
                } catch (Throwable e) {
                    TaskQueue queue = (TaskQueue) payload;
                    synchronized (queue.lock) {
                        TaskQueue.runningWorkers.decrementAndGet(queue);
                    }
                    throw e;
                }
            }
        }
    }

    public TaskRunnable(Scheduler schedulerv, ArrayList itemsv, WorkItem currentWorkv) {
        this.kind = 4;
        target = itemsv;
        payload = currentWorkv;
    }

    /**
     * Payload comes first here, unlike the three-argument form below.
     */
    public TaskRunnable(Object payloadv, Object targetv, int kindv, boolean flagv) {
        this.kind = kindv;
        payload = payloadv;
        target = targetv;
    }

    public TaskRunnable(Object targetv, int kindv, Object payloadv) {
        this.kind = kindv;
        target = targetv;
        payload = payloadv;
    }

    /**
     * The behavior is stored in payload and the view in target, the way case 0 reads them.
     */
    public TaskRunnable(SwipeDismissBehavior targetv, View payloadv, boolean forwardViewv) {
        this.kind = 0;
        payload = targetv;
        target = payloadv;
    }
}
