/*
 * Four short coroutine bodies, picked by tag, each acting on the receiver object. Tag 0 puts
 * InstallerActivity into its receiving-data state, tag 1 fills DecompressDialogViews with a
 * file-not-found message, tag 2 finishes a broadcast PendingResult, and any other tag logs a
 * constraint change for a WorkSpec. invoke builds a fresh instance through create and runs it,
 * create copies the receiver and tag, and invokeSuspend does the work. No body suspends, so each
 * call completes in one pass and yields Unit.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;

/**
 * One class holds four coroutine bodies, chosen by tag. The receiver's type must match the tag: 0
 * InstallerActivity, 1 DecompressDialogViews, 2 BroadcastReceiver.PendingResult, anything else
 * WorkSpec. A mismatch makes the casts in create and invokeSuspend throw ClassCastException.
 */
public final class ReceiverCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Any value other than 0, 1 or 2 selects the WorkSpec body, and create normalises such values
     * to 3.
     */
    public final int tag;
    public final Object receiver;

    public ReceiverCoroutine(Object obj, kotlin.coroutines.Continuation continuation, int id) {
        super(2, continuation);
        this.tag = id;
        this.receiver = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (tag) {
            case 0: {
                // Every branch builds a fresh instance through create and runs its body once with the
                // unit value. The scope argument is only handed on.
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) create(obj, (kotlin.coroutines.Continuation) obj2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                receiverCoroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) create(obj, (kotlin.coroutines.Continuation) obj2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                receiverCoroutine.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) create(obj, (kotlin.coroutines.Continuation) obj2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                receiverCoroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) create(obj, (kotlin.coroutines.Continuation) obj2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                receiverCoroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (tag) {
            case 0:
                // The scope argument obj is ignored; only the receiver and continuation reach the
                // new instance.
                return new ReceiverCoroutine((InstallerActivity) receiver, continuation, 0);
            case 1:
                return new ReceiverCoroutine((DecompressDialogViews) receiver, continuation, 1);
            case 2:
                return new ReceiverCoroutine((BroadcastReceiver.PendingResult) receiver, continuation, 2);
            default:
                return new ReceiverCoroutine((androidx.work.impl.model.WorkSpec) receiver, continuation, 3);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = tag;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object obj2 = receiver;
        switch (i) {
            case 0:
                // Each branch first rethrows a failure carried by the value passed in, before
                // touching its receiver.
                kotlin.ResultKt.throwOnFailure(obj);
                InstallerActivity installerActivity = (InstallerActivity) obj2;
                TextView textView = installerActivity.statusText;
                if (textView != null) {
                    // The message is set from a string resource id, so it follows the device
                    // locale.
                    textView.setText(R.string.xapk_receiving_data);
                }
                ProgressBar progressBar = installerActivity.progressBar;
                if (progressBar != null) {
                    // Indeterminate mode shows activity without a percentage;
                    // InstallerPathCoroutine tag 0 turns it off again.
                    progressBar.setIndeterminate(true);
                }
                return unit;
            case 1:
                kotlin.ResultKt.throwOnFailure(obj);
                DecompressDialogViews decompressDialogViews = (DecompressDialogViews) obj2;
                // The error name is set as literal text, not a resource, so it is not translated.
                decompressDialogViews.messageText.setText("FileNotFoundException");
                // The progress bar shows while the hint is removed from layout.
                decompressDialogViews.progressBar.setVisibility(View.VISIBLE);
                decompressDialogViews.hintText.setVisibility(View.GONE);
                // The button text becomes the localised close string, read through the dialog's
                // own context.
                decompressDialogViews.closeButton.setText(decompressDialogViews.context.getString(R.string.close));
                return unit;
            case 2:
                kotlin.ResultKt.throwOnFailure(obj);
                ((BroadcastReceiver.PendingResult) obj2).finish();
                return unit;
            default:
                kotlin.ResultKt.throwOnFailure(obj);
                // tagWithPrefix builds the log tag from the short name given, and the message goes
                // out at debug level.
                String str = androidx.work.Logger.tagWithPrefix("ConstraintTrkngWrkr");
                // The WorkSpec is logged through string concatenation, so its toString() decides
                // what the log line shows.
                androidx.work.Logger.get().debug(str, "Constraints changed for " + ((androidx.work.impl.model.WorkSpec) obj2));
                return unit;
        }
    }
}
