package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.syleria.core.activities.FileExplorerActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Dialog buttons of the file explorer, picked by mode: 6 cancels the create dialog, 11 deletes
 * the selection (the delete dialog's accept), 12 cancels the delete dialog.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Object activity;
    public final int mode;

    public ActivityClickListener(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 11: {
                FileExplorerActivity explorer = (FileExplorerActivity) activity;
                explorer.dialog.dismiss();
                explorer.rlLoading.setVisibility(View.VISIBLE);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(explorer), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExplorerTask(explorer, null, 11));
                break;
            }
            default: {
                // Also the OK button (mode 4) of the "installation completed" dialog on any screen.
                Dialog dialog = ((BaseActivity) activity).dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
}
