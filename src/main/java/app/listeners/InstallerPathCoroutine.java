package app.listeners;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.core.activities.InstallerActivity;

/**
 * Tag 1 reads the launch intent and, when a real path is given, stores the text after the index
 * found for "/" in dialogState.g. Tag 0 later shows that text or finishes the activity.
 */
public final class InstallerPathCoroutine extends c5.i implements k5.p_2 {
    public final int tag;
    public final InstallerActivity activity;
    public final l5.n_2 dialogState;

    public InstallerPathCoroutine(InstallerActivity installerActivity, l5.n_2 objectRef, a5.d_2 continuation, int option) {
        super(2, continuation);
        this.tag = option;
        this.activity = installerActivity;
        this.dialogState = objectRef;
    }

    @Override
    public final Object i(Object obj, Object obj2) {
        int i = tag;
        t5.s_2 coroutineScope = (t5.s_2) obj;
        a5.d_2 continuation = (a5.d_2) obj2;
        switch (i) {
            case 0:
                // Both branches build a fresh instance through k and run its body once with the
                // unit value.
                InstallerPathCoroutine installerPathCoroutine = (InstallerPathCoroutine) k(continuation, coroutineScope);
                w4.l_2 unit = w4.l_2.a;
                installerPathCoroutine.n(unit);
                return unit;
            default:
                InstallerPathCoroutine installerPathCoroutine2 = (InstallerPathCoroutine) k(continuation, coroutineScope);
                w4.l_2 unit2 = w4.l_2.a;
                installerPathCoroutine2.n(unit2);
                return unit2;
        }
    }

    @Override
    public final a5.d_2 k(a5.d_2 continuation, Object obj) {
        switch (tag) {
            case 0:
                l5.n_2 objectRef = this.dialogState;
                return new InstallerPathCoroutine(this.activity, objectRef, continuation, 0);
            default:
                l5.n_2 objectRef2 = this.dialogState;
                // Any tag other than 0 is rebuilt as tag 1.
                return new InstallerPathCoroutine(this.activity, objectRef2, continuation, 1);
        }
    }

    @Override
    public final Object n(Object obj) {
        switch (tag) {
            case 0:
                u1.h_2.p(obj);
                InstallerActivity installerActivity = this.activity;
                ProgressBar progressBar = installerActivity.progressBar;
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                }
                TextView textView = installerActivity.statusText;
                if (textView != null) {
                    textView.setText("");
                }
                View view = installerActivity.optionsView;
                if (view != null) {
                    view.setVisibility(8);
                }
                View view2 = installerActivity.cancelView;
                if (view2 != null) {
                    view2.setVisibility(8);
                }
                // A non-null value in dialogState.g is shown as status text and the activity stays
                // open. Null finishes the activity with result code 10 and the realPath extra,
                // which callers must match.
                Object obj2 = this.dialogState.g;
                if (obj2 != null) {
                    TextView textView2 = installerActivity.statusText;
                    if (textView2 != null) {
                        textView2.setText((CharSequence) obj2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("realPath", installerActivity.realPath);
                    installerActivity.setResult(10, intent);
                    installerActivity.finish();
                }
                return w4.l_2.a;
            default:
                u1.h_2.p(obj);
                InstallerActivity installerActivity2 = this.activity;
                Intent intent2 = installerActivity2.getIntent();
                if (intent2 != null) {
                    // fileUri is taken from the intent data even when no realPath extra is
                    // present.
                    installerActivity2.fileUri = intent2.getData();
                    BaseBundle extras = intent2.getExtras();
                    if (extras != null && extras.containsKey("realPath")) {
                        // When the key is present, its value must be a non-null string, because
                        // substring is called on it next.
                        String string = extras.getString("realPath");
                        installerActivity2.realPath = string;
                        String str = installerActivity2.realPath;
                        this.dialogState.g = string.substring(r5.e_2.j0(str, "/", 6) + 1);
                    }
                }
                return w4.l_2.a;
        }
    }
}
