package listeners;

import android.view.View;

/**
 * Does nothing: set on loading overlays so that taps stop there and do not reach the views below.
 */
public class NoOpClickListener implements View.OnClickListener {
    public final int mode;

    public NoOpClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
    }
}
