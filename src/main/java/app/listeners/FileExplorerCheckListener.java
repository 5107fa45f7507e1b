/*
 * Reacts to checked-state changes by rewiring or refreshing parts of a file explorer screen,
 * picking the behavior by a mode fixed at construction. On a check, modes 0 to 2 each give one of
 * three action views a working ActivityClickListener and the other two a NoOpClickListener, and
 * flip the activity's actionToggled flag. Mode 3 reveals the selected-path text. Mode 4 saves the
 * hidden-files setting to CoreSettings and then reloads the list. All state lives on the activity;
 * the listener holds only its mode and the activity reference.
 */
package app.listeners;
import listeners.NoOpClickListener;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.chip.Chip;
import com.syleria.core.activities.FileExplorerActivity;

/**
 * Checked-state listener shared by several views. Modes 0 to 2 make one of the three action
 * views of {@link FileExplorerActivity} active and the other two inert, mode 3 shows the
 * selected path, mode 4 stores the hidden-files preference and reloads the listing, and any
 * other mode forwards the change of a {@link Chip} to the chip's own listener.
 */
public final class FileExplorerCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    /**
     * Modes 0 to 4 cast this to FileExplorerActivity, so for those modes it must be one.
     */
    public final KeyEvent.Callback activity;

    public FileExplorerCheckListener(KeyEvent.Callback activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Modes outside 0 to 4 match no case, and the change is dropped without effect.
        switch (mode) {
            case 0: {
                FileExplorerActivity activity = (FileExplorerActivity) this.activity;
                // Unchecking does nothing, so the three views keep the listeners set by whichever
                // mode was checked last.
                if (isChecked) {
                    // XOR with true flips the flag on every checked event. Two checks in a row,
                    // say mode 0 then mode 1, bring it back to its earlier value.
                    activity.actionToggled ^= true;
                    View firstView = activity.firstActionView;
                    // The two NoOpClickListener calls replace any working listener that mode 1 or
                    // 2 left on the other views.
                    firstView.setOnClickListener(new ActivityClickListener(activity, 7));
                    View secondView = activity.secondActionView;
                    secondView.setOnClickListener(new NoOpClickListener(0));
                    View thirdView = activity.thirdActionView;
                    thirdView.setOnClickListener(new NoOpClickListener(0));
                    return;
                }
                return;
            }
            case 1: {
                FileExplorerActivity activity = (FileExplorerActivity) this.activity;
                if (isChecked) {
                    activity.actionToggled ^= true;
                    View secondView = activity.secondActionView;
                    // Same pattern as mode 0, with the second view active under
                    // ActivityClickListener mode 4.
                    secondView.setOnClickListener(new ActivityClickListener(activity, 4));
                    View firstView = activity.firstActionView;
                    firstView.setOnClickListener(new NoOpClickListener(0));
                    View thirdView = activity.thirdActionView;
                    thirdView.setOnClickListener(new NoOpClickListener(0));
                    return;
                }
                return;
            }
            case 2: {
                FileExplorerActivity activity = (FileExplorerActivity) this.activity;
                if (isChecked) {
                    activity.actionToggled ^= true;
                    View thirdView = activity.thirdActionView;
                    // Third view active under mode 5. After any check in modes 0 to 2, exactly one
                    // of the three views has a working listener.
                    thirdView.setOnClickListener(new ActivityClickListener(activity, 5));
                    View firstView = activity.firstActionView;
                    firstView.setOnClickListener(new NoOpClickListener(0));
                    View secondView = activity.secondActionView;
                    secondView.setOnClickListener(new NoOpClickListener(0));
                    return;
                }
                return;
            }
            case 3: {
                FileExplorerActivity activity = (FileExplorerActivity) this.activity;
                if (isChecked) {
                    View selectedPathView = activity.tvSelectedPath;
                    // Only ever made visible here; an uncheck does not hide it again.
                    selectedPathView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 4: {
                FileExplorerActivity activity = (FileExplorerActivity) this.activity;
                try {
                    // The new checked state is stored as is, so unchecking stores false. A failed
                    // write is printed and the listing is still reloaded.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("CoreSettings", 0).edit();
                    editor.putBoolean("show_hidden_files", isChecked);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SearchView searchView = activity.searchView;
                // Reloads the listing with the search view's current query text as a string and a
                // null second argument.
                activity.loadFiles(searchView.getQuery().toString(), null);
                return;
            }
        }
    }
}
