// Library branches that the shrinker merged into app.task.TaskRunnable (Material's swipe
// dismiss, AppCompat's activity recreation, WorkManager's scheduling and queues, Room's
// invalidation, a font callback and kotlinx.coroutines' dispatched task queue), moved here as
// they stood. Nothing in the app creates these kinds; they need library internals, so this file
// stays out of the build (pom: sources.not.in.build). TaskRunnable keeps the nearby transfer's
// kinds 5, 6 and 7.
package app.task;

import devices.DeviceSelectListener;
import work.WorkLogger;
import work.WorkQueues;
import work.WorkState;
import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import com.google.android.material.behavior.SwipeDismissBehavior;
import recreation.ActivityCallback;
import recreation.ActivityRecreator;
import scheduling.Scheduler;
import scheduling.WorkItem;
import progress.ProgressListener;
import function.ValueConsumer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import checks.Assertions;
import scheduler.WorkScheduler;
import registry.DeviceRegistry;
import providers.ProviderFactory;
import util.ExecutionGuard;
import util.FileSizeFormatter;
import sync.SyncState;
import spec.WorkSpec;
import runtime.CoroutinesInternalError;
import runtime.Dispatcher;
import runtime.Event;
import runtime.ProviderResult;
import runtime.RequestConfig;
import drag.DragHelper;
import queue.TaskDispatch;
import queue.TaskQueue;
import scope.ExceptionScope;

/**
 * kind selects the branch of run. target is not final because the default branch replaces it with
 * each task it takes from the queue.
 */
public final class TaskRunnableLibrary implements Runnable {
    public final int kind;
    public Object target;
    public final Object payload;

    /**
     * target is the work spec id and payload the sync state. A missing spec or one in
     * WorkState.ACTIVE is skipped. Otherwise the spec and the ProviderResult built for it are
     * stored under the same keyOf key in pending and in results. Both writes happen inside the
     * state's lock, so the two maps change together.
     */
    private void registerPackage() {
        WorkSpec spec = ((SyncState) payload).database.workSpecDao.findById((String) target);
        if (spec != null && !Assertions.areEqual(WorkState.ACTIVE, spec.state)) {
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
     * The guard is released in finally, under its lock, so a payload that throws still releases it
     * before the exception propagates.
     */
    private void runAndRelease() {
        try {
            ((Runnable) payload).run();
        } finally {
            synchronized (((ExecutionGuard) target).lock) {
                ((ExecutionGuard) target).release();
            }
        }
    }

    @Override
    public final void run() {
        // Counts tasks taken from the queue by the default branch; it starts at zero on each call
        // of run.
        int processed = 0;

        switch (kind) {
            case 0: {
                SwipeDismissBehavior payloadv = (SwipeDismissBehavior) payload;

                // While the drag helper is running, this runnable posts itself to the view's next
                // animation frame. Each frame checks again, so the reposting stops once the helper
                // is null or no longer running.
                DragHelper viewDragHelper = payloadv.a;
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

                // The call with a reason argument is used when that method was found; otherwise
                // the three-argument form is used.
                try {
                    Method performStopActivity = ActivityRecreator.performStopWithReason;
                    if (performStopActivity != null) {
                        performStopActivity.invoke(
                                activityThread,
                                activityToken,
                                false,
                                "AppCompat recreation");
                    } else {
                        ActivityRecreator.performStop.invoke(
                                activityThread, activityToken, false);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException starting with "Unable to stop" is rethrown
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        // A RuntimeException that fails this test is dropped without a log, since
                        // this catch comes first and the Throwable branch below never sees it.
                        // Example: an IllegalStateException saying Unable to stop is a subclass,
                        // so the class check fails and it is dropped.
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
                // The item is removed from the list and from its queue only if the list still
                // holds it; remove drops only the first equal element.
                if (items.contains(currentWork)) {
                    items.remove(currentWork);
                    WorkQueues.remove(currentWork.request.queue, currentWork.id);
                }
                break;
            }
            case 8: {
                DeviceSelectListener fontCallback = (DeviceSelectListener) target;
                Typeface tf = (Typeface) payload;

                ProgressListener progressListener = (ProgressListener) fontCallback.progressListener;
                // Without a progress listener, the loaded typeface is ignored.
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
                    // A task that throws is handed to the coroutine exception handler, and the
                    // loop moves on to the next task; a null poll ends run. From the sixteenth
                    // task taken onward, every later task checks shouldReschedule, not every
                    // sixteenth: with processed at 16 and the answer no, the check repeats at 17.
                    // On a yes, this runnable is rescheduled with target already holding the next
                    // task, so that task runs first when it resumes.
                    for (; ; ) {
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
                        if (processed >= 16 && TaskDispatch.shouldReschedule(((TaskQueue) payload).dispatcher, (TaskQueue) payload)) {
                            TaskDispatch.reschedule(((TaskQueue) payload).dispatcher, (TaskQueue) payload, this);
                            return;
                        }
                    }
                } catch (Throwable e) {
                    // A throwable that escapes the loop decrements the queue's running worker
                    // count under its lock before being rethrown; errors thrown by the tasks
                    // themselves do not reach this catch.
                    TaskQueue queue = (TaskQueue) payload;
                    synchronized (queue.lock) {
                        TaskQueue.runningWorkers.decrementAndGet(queue);
                    }
                    throw e;
                }
            }
        }
    }

    /**
     * Builds kind 4, with the item list as target and the current item as payload, as case 4 casts
     * them.
     */
    public TaskRunnableLibrary(Scheduler schedulerv, ArrayList itemsv, WorkItem currentWorkv) {
        this.kind = 4;
        target = itemsv;
        payload = currentWorkv;
    }

    /**
     * The first argument becomes payload and the second target, the reverse of their order in the
     * fields.
     */
    public TaskRunnableLibrary(Object payloadv, Object targetv, int kindv, boolean flagv) {
        this.kind = kindv;
        payload = payloadv;
        target = targetv;
    }


    /**
     * The behavior becomes payload and the view target, the pairing that case 0 casts.
     */
    public TaskRunnableLibrary(SwipeDismissBehavior targetv, View payloadv, boolean forwardViewv) {
        this.kind = 0;
        payload = targetv;
        target = payloadv;
    }
}
