/*
 * Click handler for the supported-files screen whose index picks the action. Index 0 shows or
 * hides the filters panel and rotates the clicked view, and 1 flips the sort order and launches
 * sorting step 5 of SupportedFilesLoadingTask. Indexes 2 and 4 flip the order and refresh the
 * message and icons, while 3 and 6 flip it and set the three sort buttons' backgrounds directly.
 * Index 5 empties and hides the options layout, 7 goes back, and any other index opens the search
 * view. The flag it flips, sortDescending, is read by FileSortComparator at compare time.
 */
package app.backup2;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LifecycleOwnerKt;

import com.syleria.installer.R;
import com.syleria.installer.activity.SupportedFilesActivity;

import androidx.core.content.ContextCompat;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SupportedFilesClickListener implements View.OnClickListener {

    public final int index;
    public final SupportedFilesActivity activity;

    public SupportedFilesClickListener(
            SupportedFilesActivity supportedFilesActivity,
            int i){
        index = i;
        activity = supportedFilesActivity;
    }

    @Override
    public final void onClick(View button){
        switch(index){
            case 0:
                View relativeLayout = activity.filtersLayout;
                int visibility = relativeLayout.getVisibility();
                // Only VISIBLE counts as open. INVISIBLE or GONE opens the panel and rotates the
                // clicked view to 180 degrees; closing rotates it back to 0.
                if(visibility == View.VISIBLE){
                    button.animate().rotation(0.0F).start();
                    relativeLayout = activity.filtersLayout;
                    relativeLayout.setVisibility(View.GONE);
                }
                else{
                    button.animate().rotation(180.0F).start();
                    relativeLayout = activity.filtersLayout;
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // The flag is flipped before the launch so the sort step reads the new direction.
                activity.sortDescending = !activity.sortDescending; // toggle
                // The sort runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed. It is also dispatched, so updateSortIcons below does not
                // wait for it.
                BuildersKt.launch(
                        LifecycleOwnerKt.getLifecycleScope(activity),
                        Dispatchers.getMain(),
                        CoroutineStart.DEFAULT,
                        new SupportedFilesLoadingTask(activity, null, 5));
                activity.updateSortIcons();
                break;
            case 2:
                activity.sortDescending = !activity.sortDescending; // toggle
                activity.showMessage(null);
                activity.updateSortIcons();
                break;
            case 3:
                activity.sortDescending = !activity.sortDescending; // toggle
                activity.showMessage(null);
                // The flag is read after the flip: false selects the ascending size drawable and
                // true the descending one, and the name and date buttons get off drawables either
                // way.
                if(!activity.sortDescending){
                    button = activity.sizeSortButton;
                    button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.vector_sort_size_asc_on));
                    button = activity.nameSortButton;
                    button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.vector_sort_az_off));
                    button = activity.dateSortButton;
                    button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.vector_sort_date_desc_off));
                }
                else{
                    button = activity.sizeSortButton;
                    button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.vector_sort_size_desc_on));
                    button = activity.nameSortButton;
                    button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.vector_sort_za_off));
                    button = activity.dateSortButton;
                    button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.vector_sort_date_asc_off));
                }
                break;
            case 4:
                activity.sortDescending = !activity.sortDescending; // toggle
                activity.showMessage(null);
                activity.updateSortIcons();
                break;
            case 5:
                ViewGroup optionsLayout = activity.optionsLayout;
                // optionsLayout may be null; each use is checked on its own, so a null field does
                // nothing.
                if(optionsLayout != null){
                    optionsLayout.removeAllViews();
                }
                optionsLayout = activity.optionsLayout;
                if(optionsLayout != null){
                    optionsLayout.setVisibility(View.GONE);
                }
                break;
            case 6:
                activity.sortDescending = !activity.sortDescending; // toggle
                activity.showMessage(null);
                // After the flip, false gives the date button the desc-on drawable and true gives
                // it the asc-on drawable; the size and name buttons get off drawables either way.
                if(!activity.sortDescending){
                    button = activity.dateSortButton;
                    button.setBackground(ContextCompat.getDrawable(
                            activity,
                            R.drawable.vector_sort_date_desc_on));
                    button = activity.sizeSortButton;
                    button.setBackground(ContextCompat.getDrawable(
                            activity,
                            R.drawable.vector_sort_size_asc_off));
                    button = activity.nameSortButton;
                    button.setBackground(ContextCompat.getDrawable(
                            activity,
                            R.drawable.vector_sort_az_off));
                }
                else{
                    button = activity.dateSortButton;
                    button.setBackground(ContextCompat.getDrawable(
                            activity,
                            R.drawable.vector_sort_date_asc_on));
                    button = activity.sizeSortButton;
                    button.setBackground(ContextCompat.getDrawable(
                            activity,
                            R.drawable.vector_sort_size_desc_off));
                    button = activity.nameSortButton;
                    button.setBackground(ContextCompat.getDrawable(
                            activity,
                            R.drawable.vector_sort_za_off));
                }
                break;
            case 7:
                int defaultInt2 = SupportedFilesActivity.defaultSortMode;
                // Going through the dispatcher lets registered back callbacks run before the
                // default back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                SearchView searchView = activity.searchView;
                // With no search view yet nothing happens; otherwise setIconified(false) expands
                // it into its editable state.
                if(searchView != null){
                    searchView.setIconified(false);
                }
                break;
        }
    }
}
