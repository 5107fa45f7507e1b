package app.search;

import androidx.appcompat.widget.SearchView;

import com.syleria.installer.activity.AutoBackupActivity;

/**
 * Search box of the auto-backup picker (mode 19): each query filters the apps available to add.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final int mode;
    public final AutoBackupActivity activity;

    public SearchQueryListener(int mode, AutoBackupActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.searchApps(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.searchApps(newText);
        return true;
    }
}
