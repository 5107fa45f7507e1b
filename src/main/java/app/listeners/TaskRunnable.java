package app.listeners;

import android.graphics.Typeface;
import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import helpers.ViewBinding;
import helpers.PermissionHelper;
import fonts.ProgressListener;
import transfer.ReceivedFile;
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
import text.StringHelper;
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
 * One Runnable for several deferred jobs. The action decides how target and payload are cast, so a
 * mismatched pair throws ClassCastException in run.
 */
public final class TaskRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object payload;

    public TaskRunnable(Object obj, int i, Object obj2) {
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
        workDatabase.getClass();
        WorkSpecStore workSpecStore = workDatabase.x();
        DependencyStore dependencyStore = workDatabase.s();
        // Ids are taken from the end of the list, giving a depth-first walk. Succeeded or failed
        // work keeps its state, but its dependents are still visited. No visited set exists, so an
        // id reached twice is handled twice.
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
        // The id is marked cancelled and its worker taken in one lock hold. The interrupt happens
        // after the lock is released.
        synchronized (processor.lock) {
            WorkLogger.get().debug(WorkProcessor.TAG, "Processor cancelling " + uuid);
            processor.cancelledIds.add(uuid);
            worker = processor.takeWorker(uuid);
        }
        WorkProcessor.interruptWorker(uuid, worker, 1);
        // Schedulers are told last, after the database and the processor.
        Iterator it = ((List) controller.schedulers).iterator();
        while (it.hasNext()) {
            ((WorkScheduler) it.next()).cancel(uuid);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                SendingDialogActivity sendingDialogActivity = (SendingDialogActivity) this.target;
                NsdServiceInfo nsdServiceInfo = (NsdServiceInfo) this.payload;
                String string = sendingDialogActivity.getString(R.string.msg_connected_to_service);
                String serviceName = nsdServiceInfo.getServiceName();
                serviceName.getClass();
                // Appends the part of the service name that ends at the index StringHelper.indexOf
                // returns for "_d:_".
                sendingDialogActivity.showStatus(string + serviceName.substring(0, StringHelper.indexOf(serviceName, "_d:_", 0, false, 6)));
                return;
            case 1:
                SendingDialogActivity sendingDialogActivity2 = (SendingDialogActivity) this.target;
                ReceivedFile receivedFile = (ReceivedFile) this.payload;
                // The current dialog is hidden before the confirmation replaces it.
                sendingDialogActivity2.hideDialog();
                View inflate = View.inflate(sendingDialogActivity2, R.layout.dialog_confirm_receive, null);
                View findViewById = inflate.findViewById(R.id.tv_msg_confirm);
                findViewById.getClass();
                TextView textView = (TextView) findViewById;
                textView.setTypeface(UptodownInstallerApplication.primaryTypeface);
                String string2 = sendingDialogActivity2.getString(R.string.msg_confirm_receive_file);
                string2.getClass();
                textView.setText(String.format(string2, Arrays.copyOf(new Object[]{receivedFile.fileName, receivedFile.senderName}, 2)));
                View findViewById2 = inflate.findViewById(R.id.tv_confirm_receive);
                findViewById2.getClass();
                TextView textView2 = (TextView) findViewById2;
                textView2.setTypeface(UptodownInstallerApplication.primaryTypeface);
                // Confirm passes the file to ActionClickListener action 5. Cancel uses
                // DialogButtonListener action 4, whose default branch shuts down the connection.
                textView2.setOnClickListener(new ActionClickListener(sendingDialogActivity2, 5, receivedFile));
                View findViewById3 = inflate.findViewById(R.id.tv_cancel);
                findViewById3.getClass();
                TextView textView3 = (TextView) findViewById3;
                textView3.setTypeface(UptodownInstallerApplication.secondaryTypeface);
                textView3.setOnClickListener(new DialogButtonListener(sendingDialogActivity2, 4));
                sendingDialogActivity2.showDialogView(inflate);
                return;
            case 2:
                ((ProgressListener) this.target).onTypefaceLoaded((Typeface) this.payload);
                return;
            // Cases 3 and 6 run the same job with target and payload swapped. The finally block
            // schedules the next task even if the runnable throws, and the exception still
            // propagates.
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
                // Listeners are told with false while the processor lock is held, so listener code
                // runs under that lock.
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
                // The tracker's current value is read for each entry. Each channel gets
                // ConstraintsNotMet with the controller's reason, or ConstraintsMet.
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
            default:
                ((ResumableTask) this.target).resume((ResumeSignal) this.payload);
                return;
        }
    }
}
