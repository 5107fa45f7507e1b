package app.listeners;

import android.content.BroadcastReceiver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;

/**
 * One class holds four coroutine bodies, chosen by tag. The receiver's type must match the tag: 0
 * InstallerActivity, 1 DecompressDialogViews, 2 BroadcastReceiver.PendingResult, anything else
 * s2.o_2. A mismatch makes the casts in k and n throw ClassCastException.
 */
public final class ReceiverCoroutine extends c5.i implements k5.p_2 {
    public final int tag;
    public final Object receiver;

    public ReceiverCoroutine(Object obj, a5.d_2 continuation, int id) {
        super(2, continuation);
        this.tag = id;
        this.receiver = obj;
    }

    @Override
    public final Object i(Object obj, Object obj2) {
        switch (tag) {
            case 0: {
                // Every branch builds a fresh instance through k and runs its body once with the
                // unit value. The scope argument is only handed on.
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) k((a5.d_2) obj2, (t5.s_2) obj);
                w4.l_2 unit = w4.l_2.a;
                receiverCoroutine.n(unit);
                return unit;
            }
            case 1: {
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) k((a5.d_2) obj2, (t5.s_2) obj);
                w4.l_2 unit = w4.l_2.a;
                receiverCoroutine.n(unit);
                return unit;
            }
            case 2: {
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) k((a5.d_2) obj2, (t5.s_2) obj);
                w4.l_2 unit = w4.l_2.a;
                receiverCoroutine.n(unit);
                return unit;
            }
            default: {
                o2.c_2 c_2Var = (o2.c_2) obj;
                ReceiverCoroutine receiverCoroutine = (ReceiverCoroutine) k((a5.d_2) obj2, c_2Var);
                w4.l_2 unit = w4.l_2.a;
                receiverCoroutine.n(unit);
                return unit;
            }
        }
    }

    @Override
    public final a5.d_2 k(a5.d_2 continuation, Object obj) {
        switch (tag) {
            case 0:
                return new ReceiverCoroutine((InstallerActivity) receiver, continuation, 0);
            case 1:
                return new ReceiverCoroutine((DecompressDialogViews) receiver, continuation, 1);
            case 2:
                return new ReceiverCoroutine((BroadcastReceiver.PendingResult) receiver, continuation, 2);
            default:
                // Any tag other than 0, 1 or 2 is rebuilt as tag 3, so later calls take this
                // branch too.
                return new ReceiverCoroutine((s2.o_2) receiver, continuation, 3);
        }
    }

    @Override
    public final Object n(Object obj) {
        int i = tag;
        w4.l_2 unit = w4.l_2.a;
        Object obj2 = receiver;
        switch (i) {
            case 0:
                u1.h_2.p(obj);
                InstallerActivity installerActivity = (InstallerActivity) obj2;
                TextView textView = installerActivity.statusText;
                if (textView != null) {
                    textView.setText(R.string.xapk_receiving_data);
                }
                ProgressBar progressBar = installerActivity.progressBar;
                if (progressBar != null) {
                    progressBar.setIndeterminate(true);
                }
                return unit;
            case 1:
                u1.h_2.p(obj);
                DecompressDialogViews decompressDialogViews = (DecompressDialogViews) obj2;
                // The message is a fixed literal, not a string resource, so it is never
                // translated.
                decompressDialogViews.messageText.setText("FileNotFoundException");
                // 0 is View.VISIBLE and 8 is View.GONE, so the progress bar shows while the hint
                // is removed from layout.
                decompressDialogViews.progressBar.setVisibility(0);
                decompressDialogViews.hintText.setVisibility(8);
                decompressDialogViews.closeButton.setText(decompressDialogViews.context.getString(R.string.close));
                return unit;
            case 2:
                u1.h_2.p(obj);
                ((BroadcastReceiver.PendingResult) obj2).finish();
                return unit;
            default:
                u1.h_2.p(obj);
                String str = v2.g_2.a;
                // The s2.o_2 is logged through string concatenation, so its toString() decides
                // what the log line shows.
                k2.y_2.e().a(str, "Constraints changed for " + ((s2.o_2) obj2));
                return unit;
        }
    }
}
