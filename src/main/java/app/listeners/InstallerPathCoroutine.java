package app.listeners;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleria.core.activities.InstallerActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/**
 * Tag 1 reads the launch intent and, when a real path is given, stores the text after the index
 * found for "/" in dialogState.g. Tag 0 later shows that text or finishes the activity.
 */
public final class InstallerPathCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int tag;
    public final InstallerActivity activity;
    public final Ref.ObjectRef dialogState;

    public InstallerPathCoroutine(InstallerActivity installerActivity, Ref.ObjectRef objectRef, Continuation continuation, int option) {
        super(2, continuation);
        this.tag = option;
        this.activity = installerActivity;
        this.dialogState = objectRef;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return i(obj, obj2);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return k(completion, value);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return n(result);
    }

    public final Object i(Object obj, Object obj2) {
        int i = tag;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0:
                // Both branches build a fresh instance through k and run its body once with the
                // unit value.
                InstallerPathCoroutine installerPathCoroutine = (InstallerPathCoroutine) k(continuation, coroutineScope);
                Unit unit = Unit.INSTANCE;
                installerPathCoroutine.n(unit);
                return unit;
            default:
                InstallerPathCoroutine installerPathCoroutine2 = (InstallerPathCoroutine) k(continuation, coroutineScope);
                Unit unit2 = Unit.INSTANCE;
                installerPathCoroutine2.n(unit2);
                return unit2;
        }
    }

    public final Continuation k(Continuation continuation, Object obj) {
        switch (tag) {
            case 0:
                Ref.ObjectRef objectRef = this.dialogState;
                return new InstallerPathCoroutine(this.activity, objectRef, continuation, 0);
            default:
                Ref.ObjectRef objectRef2 = this.dialogState;
                // Any tag other than 0 is rebuilt as tag 1.
                return new InstallerPathCoroutine(this.activity, objectRef2, continuation, 1);
        }
    }

    public final Object n(Object obj) {
        switch (tag) {
            case 0:
                ResultKt.throwOnFailure(obj);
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
                Object obj2 = this.dialogState.element;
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
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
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
                        this.dialogState.element = string.substring(str.lastIndexOf("/") + 1);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
