package app.backup2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.activity.AppsBackupActivity;

import java.util.ArrayList;

import app.adapter.InstalledAppsAdapter;

/**
 * Suspend block for the backup list screen, with three behaviours chosen by mode. Instances are
 * rebuilt per call through k, which keeps the mode.
 */
public final class AppsBackupLoadCoroutine extends c5.i implements k5.p_2 {
    public final int mode;

    public final AppsBackupActivity activity;

    public AppsBackupLoadCoroutine(AppsBackupActivity activity, a5.d_2 completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object i(Object scope, Object completion) {
        switch (mode) {
            case 0: {
                AppsBackupLoadCoroutine appsBackupLoadCoroutine = (AppsBackupLoadCoroutine) k((a5.d_2) completion, (t5.s_2) scope);

                w4.l_2 unit = w4.l_2.a;

                appsBackupLoadCoroutine.n(unit);

                return unit;
            }
            case 1: {
                AppsBackupLoadCoroutine appsBackupLoadCoroutine2 = (AppsBackupLoadCoroutine) k((a5.d_2) completion, (t5.s_2) scope);

                w4.l_2 unit = w4.l_2.a;

                appsBackupLoadCoroutine2.n(unit);

                return unit;
            }
            default: {
                AppsBackupLoadCoroutine appsBackupLoadCoroutine3 = (AppsBackupLoadCoroutine) k((a5.d_2) completion, (t5.s_2) scope);

                w4.l_2 unit = w4.l_2.a;

                appsBackupLoadCoroutine3.n(unit);

                return unit;
            }
        }
    }

    @Override
    public a5.d_2 k(a5.d_2 completion, Object value) {
        a5.d_2 returnable = null;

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
    public Object n(Object result) {
        u1.h_2.p(result);

        Object ret = null;

        switch (mode) {
            case 0: {

                ArrayList sourceList = activity.sourceList;

                // appList is only seeded from sourceList when it is unset, so an existing list,
                // such as a filtered one, is kept.
                if (activity.appList == null)
                    activity.appList = (sourceList);
                InstalledAppsAdapter adapter = activity.adapter;
                ArrayList appList = activity.appList;
                // The first run creates the adapter and attaches it. Later runs only push a copy
                // of the list into the existing adapter.
                if (adapter == null) {
                    activity.adapter = new InstalledAppsAdapter(appList, activity, new BackupProgressReporter(activity));

                    RecyclerView recyclerView = activity.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.setAdapter(activity.adapter);
                    }
                } else {
                    if (appList != null) {
                        adapter.setItems(new ArrayList(appList));
                    }

                    adapter.d();
                    BackupProgressReporter listener = adapter.listener;
                    AppsBackupActivity activity = listener.activity;
                    a6.e_2 dispatcher = t5.e0_2.a;
                    t5.s_2 scope = t5.v_2.b(y5.o_2.a);
                    // Starts a mode-1 block on the activity held by the adapter's listener, after
                    // the adapter has been refreshed.
                    t5.v_2.o(scope, null, null, new AppsBackupLoadCoroutine(activity, null, 1), 3);
                }

                // The loading layout is hidden in both the create and refresh branches.
                View loadingLayout = activity.loadingLayout;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                ret = w4.l_2.a;
                break;
            }
            case 1: {

                RecyclerView recyclerView = activity.recyclerView;
                if (recyclerView != null) {
                    recyclerView.h0(0);
                }
                ret = w4.l_2.a;
                break;
            }
            default: {

                // The loading layout is hidden before showLoading is called. Keep this order.
                View loadingLayout = activity.loadingLayout;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                activity.showLoading();
                ret = w4.l_2.a;
                break;
            }
        }

        return ret;
    }
}
