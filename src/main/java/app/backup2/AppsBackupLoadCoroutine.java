/*
 * Runs short UI updates for the backup list screen; none of the branches suspends, so each run
 * completes in a single pass. Mode 0 publishes the activity's app list to its adapter: on first
 * use it creates and attaches the adapter, and otherwise it swaps in a copy of the list. It then
 * hides the loading view, and on the refresh path it launches a mode 1 instance on the main
 * dispatcher to scroll the list back to the top. Mode 2 hides the loading view and then calls
 * showLoading. All shared state lives in fields of the activity.
 */
package app.backup2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.activity.AppsBackupActivity;

import java.util.ArrayList;

import app.adapter.InstalledAppsAdapter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Suspend block for the backup list screen, with three behaviours chosen by mode. Instances are
 * rebuilt per call through create, which keeps the mode.
 */
public final class AppsBackupLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Any value other than 0 or 1 runs the default branch.
     */
    public final int mode;

    public final AppsBackupActivity activity;

    public AppsBackupLoadCoroutine(AppsBackupActivity activity, Continuation completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.activity = activity;
    }

    // The form the search task uses: runs the block at once on the calling thread.
    public AppsBackupLoadCoroutine(AppsBackupActivity activity, int mode) {
        this(activity, null, mode);
    }

    /**
     * Runs this instance's body directly with Unit as its result, without going through create or
     * any dispatcher.
     */
    public final Object invoke() {
        return invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        switch (mode) {
            case 0: {
                AppsBackupLoadCoroutine appsBackupLoadCoroutine = (AppsBackupLoadCoroutine) create(scope, (Continuation) completion);

                Unit unit = Unit.INSTANCE;

                appsBackupLoadCoroutine.invokeSuspend(unit);

                return unit;
            }
            case 1: {
                AppsBackupLoadCoroutine appsBackupLoadCoroutine2 = (AppsBackupLoadCoroutine) create(scope, (Continuation) completion);

                Unit unit = Unit.INSTANCE;

                appsBackupLoadCoroutine2.invokeSuspend(unit);

                return unit;
            }
            default: {
                AppsBackupLoadCoroutine appsBackupLoadCoroutine3 = (AppsBackupLoadCoroutine) create(scope, (Continuation) completion);

                Unit unit = Unit.INSTANCE;

                appsBackupLoadCoroutine3.invokeSuspend(unit);

                return unit;
            }
        }
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        Continuation returnable = null;

        switch (mode) {
            case 0: {
                returnable = new AppsBackupLoadCoroutine(activity, completion, 0);
                break;
            }
            case 1: {
                returnable = new AppsBackupLoadCoroutine(activity, completion, 1);
                break;
            }
            default: {
                returnable = new AppsBackupLoadCoroutine(activity, completion, 2);
                break;
            }
        }

        return returnable;
    }

    @Override
    protected Object invokeSuspend(Object result) {
        // Rethrows if the coroutine is resumed with a failure, before any view is touched.
        ResultKt.throwOnFailure(result);

        Object ret = null;

        switch (mode) {
            case 0: {

                ArrayList sourceList = activity.sourceList;

                // A null appList falls back to sourceList; afterwards apps and appList refer to
                // the same list object.
                if (activity.appList == null)
                    activity.appList = (sourceList);
                activity.apps = activity.appList;
                InstalledAppsAdapter adapter = activity.adapter;
                ArrayList appList = activity.appList;
                if (adapter == null) {
                    // First publish: the adapter receives appList itself and a new
                    // BackupProgressReporter, and is stored in both adapter fields; it is attached
                    // only if the RecyclerView already exists.
                    activity.adapter = new InstalledAppsAdapter(appList, activity, new BackupProgressReporter(activity));
                    activity.appsAdapter = activity.adapter;

                    RecyclerView recyclerView = activity.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.setAdapter(activity.adapter);
                    }
                } else {
                    if (appList != null) {
                        // Later publishes give the adapter a copy, so its items stay separate from
                        // activity.appList. A null appList keeps the adapter's previous items but
                        // still sends the change notification.
                        adapter.setItems(new ArrayList(appList));
                    }

                    adapter.notifyDataSetChanged();
                    BackupProgressReporter listener = adapter.listener;
                    AppsBackupActivity activity = listener.activity;
                    // The scroll runs as its own mode 1 coroutine in a fresh main-dispatcher
                    // scope, so it is queued after the current pass rather than run inline. It
                    // uses the activity reached through the adapter's listener.
                    CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AppsBackupLoadCoroutine(activity, null, 1));
                }

                // Both the first-publish and refresh paths reach this point, so mode 0 ends with
                // the loading layout hidden.
                View loadingLayout = activity.loadingLayout;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                ret = Unit.INSTANCE;
                break;
            }
            case 1: {

                RecyclerView recyclerView = activity.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                ret = Unit.INSTANCE;
                break;
            }
            default: {

                // The loading layout is hidden first and showLoading is called afterwards, so
                // whatever showLoading changes is applied last.
                View loadingLayout = activity.loadingLayout;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                activity.showLoading();
                ret = Unit.INSTANCE;
                break;
            }
        }

        return ret;
    }
}
