/*
 * Handles the backup screen's toolbar, dialog and sort-control clicks, choosing the behaviour by
 * an action code fixed at construction. The sort cases flip the activity's shared direction flag
 * and copy it into its saved default. They restyle the date, size and name buttons and then call
 * showLoading. The other cases dismiss or clear the activity's dialog, cancel the load job, open
 * the file explorer, go back, expand search or toggle the sort options panel. Views the activity
 * has not yet initialised make these handlers throw UninitializedPropertyAccessException; the
 * following `throw null` is never reached.
 */
package app.backup2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.R;
import com.syleria.installer.activity.AppsBackupActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import kotlinx.coroutines.Job;
import storage.StoragePaths;

public final class AppsBackupSortListener implements View.OnClickListener {
    public final int action;
    public final AppsBackupActivity activity;

    public AppsBackupSortListener(AppsBackupActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This stays false unless case 3 finds the preference set.
        boolean sdcardAsStorage = false;
        AppsBackupActivity activity = this.activity;
        switch (this.action) {
            // Date sort: it flips the direction and marks date as the active button. The drawable
            // set is chosen by the direction before the flip, so an old descending state picks the
            // "desc" icons.
            case 0: {
                boolean ascending = activity.sortAscending;
                activity.sortAscending = !ascending;
                // The new direction is also stored as the default.
                activity.sortAscendingDefault = activity.sortAscending;
                View dateButton = activity.sortByDateButton;
                if (!ascending) {
                    if (dateButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbDate");
                        throw null;
                    }
                    dateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_date_desc_on));
                    View sizeButton = activity.sortBySizeButton;
                    if (sizeButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbSize");
                        throw null;
                    }
                    sizeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_size_desc_off));
                    View nameButton = activity.sortByNameButton;
                    if (nameButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbName");
                        throw null;
                    }
                    nameButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_za_off));
                } else {
                    if (dateButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbDate");
                        throw null;
                    }
                    dateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_date_asc_on));
                    View sizeButton = activity.sortBySizeButton;
                    if (sizeButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbSize");
                        throw null;
                    }
                    sizeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_size_asc_off));
                    View nameButton = activity.sortByNameButton;
                    if (nameButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbName");
                        throw null;
                    }
                    nameButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_az_off));
                }
                // showLoading is called only after the flag and icons have changed.
                activity.showLoading();
                return;
            }
            // Dismisses the dialog but keeps the field; case 2 also clears it to null.
            case 1:
                Dialog d = activity.dialog2;
                if (d != null) {
                    d.dismiss();
                    return;
                }
                return;
            case 2:
                Dialog d2 = activity.dialog2;
                if (d2 != null) {
                    d2.dismiss();
                }
                activity.dialog2 = null;
                return;
            case 3:
                // Opens the file explorer on the backup subdirectory and closes this screen.
                Intent intent = new Intent(activity, FileExplorerActivity.class);
                intent.putExtra("subdir", new StoragePaths(activity, 1).getSubdir());
                // Any failure while reading preferences leaves the SD-card flag false, and the
                // explorer still opens.
                try {
                    SharedPreferences preferences = activity.getSharedPreferences("CoreSettings", Context.MODE_PRIVATE);
                    if (preferences.contains("sdcard_as_backup_storage")) {
                        sdcardAsStorage = preferences.getBoolean("sdcard_as_backup_storage", false);
                    }
                } catch (Exception e) {
                }
                intent.putExtra("subdir_sd", sdcardAsStorage);
                activity.startActivity(intent);
                // The explorer is started before this activity finishes, and the dialog is
                // released afterwards.
                activity.finish();
                Dialog d3 = activity.dialog2;
                if (d3 != null) {
                    d3.dismiss();
                }
                activity.dialog2 = null;
                return;
            // Cancels the running load job, then dismisses and clears the dialog. It throws if no
            // job was ever assigned.
            case 4:
                Job job = activity.loadJob;
                if (job == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("jobBackup");
                    throw null;
                }
                job.cancel(null);
                Dialog d4 = activity.dialog2;
                if (d4 != null) {
                    d4.dismiss();
                }
                activity.dialog2 = null;
                return;
            case 5:
                Dialog d5 = activity.dialog2;
                if (d5 != null) {
                    d5.dismiss();
                    return;
                }
                return;
            case 6:
                // Goes through the back dispatcher, so any registered back callbacks run.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 7:
                SearchView searchView = activity.searchView;
                // If the search view is not set yet, the click does nothing.
                if (searchView != null) {
                    searchView.setIconified(false);
                    return;
                }
                return;
            // Toggles the sort options panel. The clicked view turns to 180° when the panel opens
            // and back to 0° when it closes.
            case 8:
                View sortOptions = activity.sortOptions;
                if (sortOptions == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rgSortOptions");
                    throw null;
                } else if (sortOptions.getVisibility() == View.VISIBLE) {
                    v.animate().rotation(0f).start();
                    View o = activity.sortOptions;
                    if (o == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rgSortOptions");
                        throw null;
                    }
                    o.setVisibility(View.GONE);
                } else {
                    v.animate().rotation(180f).start();
                    View o2 = activity.sortOptions;
                    if (o2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rgSortOptions");
                        throw null;
                    }
                    o2.setVisibility(View.VISIBLE);
                }
                return;
            // Flips the direction and leaves button restyling to the activity's updateSortButtons.
            case 9:
                activity.sortAscending = !activity.sortAscending;
                activity.sortAscendingDefault = activity.sortAscending;
                activity.updateSortButtons();
                activity.showLoading();
                return;
            // Size sort, which mirrors case 0 but marks size as the active button.
            default: {
                boolean ascending = activity.sortAscending;
                activity.sortAscending = !ascending;
                activity.sortAscendingDefault = activity.sortAscending;
                View sizeButton = activity.sortBySizeButton;
                if (!ascending) {
                    if (sizeButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbSize");
                        throw null;
                    }
                    sizeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_size_desc_on));
                    View nameButton = activity.sortByNameButton;
                    if (nameButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbName");
                        throw null;
                    }
                    nameButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_za_off));
                    View dateButton = activity.sortByDateButton;
                    if (dateButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbDate");
                        throw null;
                    }
                    dateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_date_desc_off));
                } else {
                    if (sizeButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbSize");
                        throw null;
                    }
                    sizeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_size_asc_on));
                    View nameButton = activity.sortByNameButton;
                    if (nameButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbName");
                        throw null;
                    }
                    nameButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_az_off));
                    View dateButton = activity.sortByDateButton;
                    if (dateButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rbDate");
                        throw null;
                    }
                    dateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.vector_sort_date_asc_off));
                }
                activity.showLoading();
            }
        }
    }
}
