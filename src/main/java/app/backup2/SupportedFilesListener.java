/*
 * Forwards every submitted query and every text change to the activity's showMessage, using the
 * text unchanged. Both callbacks return false.
 */
package app.backup2;

import com.syleria.installer.activity.SupportedFilesActivity;

import widget.SupportedFilesCallback;

public final class SupportedFilesListener implements SupportedFilesCallback {
    public final SupportedFilesActivity activity;

    public SupportedFilesListener(SupportedFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onFileSelected(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        onFileChosen(newText);
        return false;
    }

    /**
     * Submit and change do the same thing here: both show the given text as a message.
     */
    public void onFileSelected(String file) {
        activity.showMessage(file);
    }

    public void onFileChosen(String location) {
        activity.showMessage(location);
    }
}
