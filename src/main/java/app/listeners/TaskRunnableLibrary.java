// Library branches that the shrinker merged into app.listeners.TaskRunnable (a font callback,
// WorkManager's executors, processor, time limit, constraint trackers and cancellation), moved
// here as they stood. Nothing in the app creates these actions; they need library internals, so
// this file stays out of the build (pom: sources.not.in.build). TaskRunnable keeps the nearby
// transfer's actions 0 and 1.
package app.listeners;

import android.graphics.Typeface;
import androidx.work.impl.WorkDatabase;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import helpers.ViewBinding;
import helpers.PermissionHelper;
import fonts.ProgressListener;
import collections.ArrayHelpers;
import collections.ListHelpers;
import constraints.ConstraintController;
import constraints.ConstraintEntry;
import coroutines.ResumableTask;
import flows.StateChannel;
import signals.ResumeSignal;
import states.ConstraintsMet;
import states.ConstraintsNotMet;
import states.ConstraintsState;
import storage.DependencyStore;
import storage.SpecAction;
import storage.Transactions;
import storage.WorkId;
import storage.WorkSpecStore;
import trackers.ConstraintTracker;
import util.SequentialExecutor;
import work.WorkLogger;
import work.WorkState;
import workers.RunningWorker;
import workers.WorkCompletionListener;
import workers.WorkController;
import workers.WorkProcessor;
import workers.WorkScheduler;
import workers.WorkToken;

/**
 * run picks its branch from action and casts target and payload to the types that branch expects,
 * so a pair built with the wrong objects fails with ClassCastException when run, not when
 * constructed. Any action outside 2 to 8 falls to the default branch.
 */
public final class TaskRunnableLibrary implements Runnable {
    public final int action;
    public final Object target;
    public final Object payload;

    /**
     * The parameters arrive in the order target, action, payload, not the order of the fields.
     */
    public TaskRunnableLibrary(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.payload = obj2;
    }


    // Cancels the work with the given id and every work that depends on it.
    private final void cancelWork() {
        WorkController controller = (WorkController) this.target;
        String uuid = ((UUID) this.payload).toString();
        uuid.getClass();
        WorkDatabase workDatabase = controller.database;
        // getClass() here makes a null database fail with NullPointerException before any store is
        // opened.
        workDatabase.getClass();
        WorkSpecStore workSpecStore = workDatabase.x();
        DependencyStore dependencyStore = workDatabase.s();
        // pending works as a stack: each pass removes the last id, marks it through a transaction
        // with SpecAction kind 8 unless it already SUCCEEDED or FAILED, then pushes its
        // dependents. Example: for A with dependents B and C, the order is A, C, B, with C's
        // dependents handled before B.
        ArrayList pending = ArrayHelpers.toArrayList(new String[]{uuid});
        while (!pending.isEmpty()) {
            String str = (String) ListHelpers.removeLast(pending);
            WorkState state = workSpecStore.getState(str);
            if (state != WorkState.SUCCEEDED && state != WorkState.FAILED) {
                ((Number) Transactions.execute(workSpecStore.db, false, true, new SpecAction(str, 8))).intValue();
            }
            pending.addAll(dependencyStore.getDependents(str));
        }
        WorkProcessor processor = controller.processor;
        processor.getClass();
        RunningWorker worker;
        // The id is added to cancelledIds and its worker taken from the processor in one locked
        // step; interruptWorker runs after the lock is released, with whatever takeWorker
        // returned.
        synchronized (processor.lock) {
            WorkLogger.get().debug(WorkProcessor.TAG, "Processor cancelling " + uuid);
            processor.cancelledIds.add(uuid);
            worker = processor.takeWorker(uuid);
        }
        WorkProcessor.interruptWorker(uuid, worker, 1);
        // Schedulers are told last, each receiving the same id string.
        Iterator it = ((List) controller.schedulers).iterator();
        while (it.hasNext()) {
            ((WorkScheduler) it.next()).cancel(uuid);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 2:
                ((ProgressListener) this.target).onTypefaceLoaded((Typeface) this.payload);
                return;
            // Cases 3 and 6 differ only in which field holds the executor. The runnable runs, and
            // scheduleNext is called in finally, so the next task is scheduled even if the
            // runnable throws. The exception still leaves run.
            case 3:
                SequentialExecutor executor = (SequentialExecutor) this.target;
                Runnable runnable = (Runnable) this.payload;
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.scheduleNext();
                }
            case 4:
                WorkProcessor workProcessor = (WorkProcessor) this.target;
                WorkId workId = (WorkId) this.payload;
                // Each execution listener receives onExecuted with false while processor.lock is
                // held.
                synchronized (workProcessor.lock) {
                    Iterator it = workProcessor.executionListeners.iterator();
                    while (it.hasNext()) {
                        ((WorkCompletionListener) it.next()).onExecuted(workId, false);
                    }
                }
                return;
            case 5:
                ViewBinding viewBinding = (ViewBinding) this.target;
                WorkToken workToken = (WorkToken) this.payload;
                ((PermissionHelper) viewBinding.helper).stopWork(workToken, 3);
                return;
            case 6:
                Runnable runnable2 = (Runnable) this.target;
                SequentialExecutor executor2 = (SequentialExecutor) this.payload;
                try {
                    runnable2.run();
                    return;
                } finally {
                    executor2.scheduleNext();
                }
            case 7:
                // Each entry gets a state from the tracker's currentValue. If the entry's
                // controller reports the value as constrained, it gets ConstraintsNotMet with that
                // controller's reason; otherwise it gets the shared ConstraintsMet.INSTANCE.
                // Example: two entries, one constrained, send one of each.
                for (ConstraintEntry entry : (List<ConstraintEntry>) this.target) {
                    Object value = ((ConstraintTracker) this.payload).currentValue;
                    ConstraintController constraintController = entry.controller;
                    ConstraintsState constraintsState = constraintController.isConstrained(value) ? new ConstraintsNotMet(constraintController.getReason()) : ConstraintsMet.INSTANCE;
                    StateChannel channel = entry.channel;
                    channel.getClass();
                    channel.send(constraintsState);
                }
                return;
            case 8:
                cancelWork();
                return;
            // Every other action value, including 0 and 1, resumes target with payload as the
            // signal.
            default:
                ((ResumableTask) this.target).resume((ResumeSignal) this.payload);
                return;
        }
    }
}
