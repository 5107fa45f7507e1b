/*
 * Holds the decompress dialog's views and moves them between two states. The counting state locks
 * the path field and shows progress with the value being counted. The message state hides the
 * content and hint and relabels the button to close. The activity supplies the strings for both.
 */
package app.listeners;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syleria.installer.R;

public final class DecompressDialogViews {
    public final TextView closeButton;
    public final RelativeLayout contentLayout;
    public final EditText pathInput;
    public final ProgressBar progressBar;
    public final TextView countText;
    public final TextView hintText;
    public final TextView messageText;
    public final com.syleria.core.activities.FileExplorerActivity context;

    /**
     * Argument order differs from field order: textView is the count text, textView2 the hint,
     * textView3 the message and textView4 the close button.
     */
    public DecompressDialogViews(ProgressBar progressBar, TextView textView, EditText editText, com.syleria.core.activities.FileExplorerActivity fileExplorerActivity, TextView textView2, TextView textView3, RelativeLayout relativeLayout, TextView textView4) {
        this.progressBar = progressBar;
        this.countText = textView;
        this.pathInput = editText;
        this.context = fileExplorerActivity;
        this.hintText = textView2;
        this.messageText = textView3;
        this.contentLayout = relativeLayout;
        this.closeButton = textView4;
    }

    public final void showMessage(String str) {
        this.messageText.setText(str);
        // 8 is View.GONE. The content layout and hint go away, while progressBar and countText are
        // left as they are.
        this.contentLayout.setVisibility(8);
        this.hintText.setVisibility(8);
        String string = this.context.getString(R.string.close);
        this.closeButton.setText(string);
    }

    public final void showCountingProgress(String str) {
        // A null value throws NullPointerException here, before any view changes.
        str.getClass();
        // Turning off both focus flags and clearing the current focus stops the path from being
        // edited while counting runs.
        this.pathInput.setFocusable(false);
        this.pathInput.setFocusableInTouchMode(false);
        this.pathInput.clearFocus();
        this.progressBar.setVisibility(0);
        this.countText.setVisibility(0);
        final Object[] args = new Object[]{str};
        this.countText.setText(this.context.getString(R.string.core_start_counting_value, args));
        this.hintText.setVisibility(8);
    }
}
