/*
 * Drives the auto-backup screen's buttons: action 0 acts as the back button, action 1 opens the
 * dialog of apps available for backup, and any other action closes that dialog. The dialog's view,
 * search field and RecyclerView are built only on the first open and kept in the activity's
 * rvAppsAvailable and appsDialog fields. Later opens reuse them and only refresh the available and
 * selected app lists before showing the same dialog again. The dialog's OK button is wired to a
 * new instance with action 2, which dismisses it.
 */
package app.backup2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;
import com.syleria.installer.activity.AutoBackupActivity;

import com.syleria.installer.util.SpacingItemDecoration;
import app.listeners.ViewClickListener;
import app.search.SearchQueryListener;

public final class AutoBackupClickListener implements View.OnClickListener {
    public final AutoBackupActivity activity;

    public final int action;

    public AutoBackupClickListener(AutoBackupActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                AutoBackupActivity backupActivity = activity;
                // Goes through the back dispatcher, so any registered back callbacks run just as
                // they would for a system back press.
                backupActivity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 1: {
                // Any showing instance is dismissed first; the show call below brings it back with
                // refreshed lists.
                Dialog dialog = activity.appsDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }

                AlertDialog.Builder fBuilder = null;
                View selectedApps = null;
                // rvAppsAvailable doubles as the built-once marker: the view is inflated and the
                // builder created only while it is null.
                if (activity.rvAppsAvailable == null) {
                    fBuilder = new AlertDialog.Builder(activity);
                    selectedApps = activity.getLayoutInflater().inflate(R.layout.dialog_apps_available_to_backup, null, false);
                    View searchViewLayout = selectedApps != null ? selectedApps.findViewById(R.id.search_view_apps_available) : null;
                    SearchView searchView = (SearchView) searchViewLayout;
                    // Query text goes to SearchQueryListener with code 19 and the activity; clicks
                    // on the field go to ViewClickListener with code 2.
                    searchView.setOnQueryTextListener(new SearchQueryListener(19, activity));
                    searchView.setOnClickListener(new ViewClickListener(2, searchView));
                    activity.rvAppsAvailable = selectedApps != null ? (RecyclerView) selectedApps.findViewById(R.id.rv_apps_available) : null;
                    if (activity.rvAppsAvailable != null) {
                        RecyclerView appsRecyclerView = activity.rvAppsAvailable;
                        if (appsRecyclerView != null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                            appsRecyclerView.setLayoutManager(layoutManager);
                        }
                    }

                    RecyclerView decoratedRecyclerView = activity.rvAppsAvailable;
                    if (decoratedRecyclerView != null) {
                        Resources resources = activity.getResources();
                        float margin = resources.getDimension(R.dimen.margin_generic_item_recyclerview);
                        // Row spacing comes from the margin_generic_item_recyclerview dimension,
                        // truncated to whole pixels; for example, 12.7 becomes 12.
                        SpacingItemDecoration decoration = new SpacingItemDecoration((int) margin, 1);
                        decoratedRecyclerView.addItemDecoration(decoration);
                    }

                    RecyclerView animatedRecyclerView = activity.rvAppsAvailable;
                    if (animatedRecyclerView != null) {
                        animatedRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                    }

                    View okView = selectedApps != null ? selectedApps.findViewById(R.id.tv_ok) : null;
                    TextView okButton = (TextView) okView;
                    okButton.setTypeface(UptodownInstallerApplication.secondaryTypeface);
                    okButton.setOnClickListener(new AutoBackupClickListener(activity, 2));
                }

                // Both refreshes run on every open, including reopens of the kept dialog, before
                // it is shown.
                activity.refreshAvailableApps();
                activity.refreshSelectedApps();
                // fBuilder is non-null only on the first open, so the dialog object is created
                // once and reused afterwards.
                if (fBuilder != null) {
                    fBuilder.setView(selectedApps);
                    // Not cancelable, so back presses and outside touches leave it open; it closes
                    // through the OK button or when it is reopened.
                    fBuilder.setCancelable(false);
                    activity.appsDialog = fBuilder.create();
                }

                Dialog createdDialog;
                createdDialog = activity.appsDialog;
                if (createdDialog != null) {
                    createdDialog.show();
                }
                break;
            }
            default: {
                Dialog dialog = activity.appsDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
        }

    }
}
