package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import androidx.core.content.res.ResourcesCompat;

/**
 * Posts a value to the UI, chosen by mode:
 * <ul>
 *   <li>0: shows the unzipping progress in an {@link InstallerActivity}, starting its unzip
 *       task first if none is running, and keeps the screen on.</li>
 *   <li>1: updates the progress bar and percentage text of a {@link ProgressViewHolder}.</li>
 *   <li>2: forwards the progress to a {@link ProgressListener}.</li>
 *   <li>other: settles a {@link SideSheetBehavior} to the given state if its view is still there.</li>
 * </ul>
 */
public final class UiUpdateRunnable implements Runnable {

    public final int mode;
    /**
     * Its runtime type must match the mode: an InstallerActivity, a ProgressViewHolder, a
     * ProgressListener or a SideSheetBehavior. Otherwise the cast in run() throws a
     * ClassCastException.
     */
    public final Object target;
    public final int value;

    public UiUpdateRunnable(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int value = this.value;
        Object target = this.target;
        switch (mode) {
            case 0: {
                InstallerActivity installerActivity = (InstallerActivity) target;
                // The unzip task is launched only if no job is stored yet. Later posts while it
                // runs only update the views.
                if (installerActivity.unzipJob == null) {
                    installerActivity.unzipJob = BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UnzipTask(installerActivity, null, 0));
                }
                View view = installerActivity.progressContainer;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                View view2 = installerActivity.statusContainer;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                TextView textView = installerActivity.statusText;
                if (textView != null) {
                    // value serves both as the status text argument and as the bar's progress, so
                    // it must be on the bar's scale.
                    textView.setText(installerActivity.getString(R.string.unzipping_status, Integer.valueOf(value)));
                }
                ProgressBar progressBar = installerActivity.progressBar;
                if (progressBar != null) {
                    // Indeterminate mode is switched off so that the progress set next is actually
                    // drawn.
                    progressBar.setIndeterminate(false);
                }
                ProgressBar progressBar2 = installerActivity.progressBar;
                if (progressBar2 != null) {
                    progressBar2.setProgress(value);
                }
                // FLAG_KEEP_SCREEN_ON
                installerActivity.getWindow().addFlags(128);
                ImageView imageView = installerActivity.statusIcon;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 1: {
                SendingDialogActivity progressViewHolder = (SendingDialogActivity) target;
                ProgressBar progressBar3 = progressViewHolder.progressBar;
                if (progressBar3 != null) {
                    progressBar3.setProgress(value);
                }
                TextView textView2 = progressViewHolder.percentageText;
                if (textView2 != null) {
                    // For example, a value of 42 shows "42%".
                    textView2.setText(value + "%");
                    return;
                }
                return;
            }
            case 2: {
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(value);
                return;
            }
        }
    }
}
