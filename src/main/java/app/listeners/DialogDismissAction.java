/*
 * A Kotlin Function0 that closes the dialog held by a FileExplorerActivity. kind is stored, but
 * both switch branches do the same work: dismiss the dialog when it is not null, then return Unit.
 */
package app.listeners;

import android.app.Dialog;

import com.syleria.core.activities.FileExplorerActivity;

public final class DialogDismissAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final FileExplorerActivity activity;

    public DialogDismissAction(FileExplorerActivity fileExplorerActivity, int i) {
        this.kind = i;
        this.activity = fileExplorerActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        FileExplorerActivity fileExplorerActivity = this.activity;
        switch (i) {
            case 0:
                // The null check lets this run before any dialog has been created.
                Dialog dialog = fileExplorerActivity.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return kotlin.Unit.INSTANCE;
            default:
                Dialog dialog2 = fileExplorerActivity.dialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
