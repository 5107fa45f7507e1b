/*
 * Two coroutine bodies for InstallerActivity, picked by tag, that talk through a shared
 * Ref.ObjectRef. invoke and create copy the tag, the activity and the same holder into a fresh
 * instance, so the value tag 1 writes into the holder is what tag 0 later reads. Tag 1 records the
 * intent's data URI and realPath extra on the activity. Tag 0 resets the progress bar, status text
 * and option views, then either shows the holder's text or closes the activity with a result.
 * Neither body suspends; each runs to the end and returns Unit.
 */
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
 * found for "/" in dialogState.element. Tag 0 later shows that text or finishes the activity.
 */
public final class InstallerPathCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the body: 0 is the UI update, and every other value is the intent read.
     */
    public final int tag;
    public final InstallerActivity activity;
    /**
     * Shared between the instances made by create, so a write here is seen by the next tag that
     * runs with the same holder.
     */
    public final Ref.ObjectRef dialogState;

    public InstallerPathCoroutine(InstallerActivity installerActivity, Ref.ObjectRef objectRef, Continuation continuation, int option) {
        super(2, continuation);
        this.tag = option;
        this.activity = installerActivity;
        this.dialogState = objectRef;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = tag;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0:
                // Both branches build a fresh instance through create and run its body once with the
                // unit value.
                InstallerPathCoroutine installerPathCoroutine = (InstallerPathCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                installerPathCoroutine.invokeSuspend(unit);
                return unit;
            default:
                InstallerPathCoroutine installerPathCoroutine2 = (InstallerPathCoroutine) create(coroutineScope, continuation);
                Unit unit2 = Unit.INSTANCE;
                installerPathCoroutine2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (tag) {
            case 0:
                // The new instance keeps this tag and reuses this holder itself, not a copy of it.
                Ref.ObjectRef objectRef = this.dialogState;
                return new InstallerPathCoroutine(this.activity, objectRef, continuation, 0);
            default:
                Ref.ObjectRef objectRef2 = this.dialogState;
                return new InstallerPathCoroutine(this.activity, objectRef2, continuation, 1);
        }
    }

    @Override
    protected final Object invokeSuspend(Object obj) {
        switch (tag) {
            case 0:
                // Rethrows if the value passed in carries a failure, before any view is touched.
                ResultKt.throwOnFailure(obj);
                InstallerActivity installerActivity = this.activity;
                ProgressBar progressBar = installerActivity.progressBar;
                if (progressBar != null) {
                    // Turning indeterminate mode off undoes the receiving-data state that
                    // ReceiverCoroutine tag 0 sets.
                    progressBar.setIndeterminate(false);
                }
                TextView textView = installerActivity.statusText;
                if (textView != null) {
                    textView.setText("");
                }
                View view = installerActivity.optionsView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                View view2 = installerActivity.cancelView;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                // A non-null value in dialogState.element is shown as status text and the activity stays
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
                    // fileUri is updated from the intent data even when no realPath extra is
                    // present.
                    installerActivity2.fileUri = intent2.getData();
                    BaseBundle extras = intent2.getExtras();
                    if (extras != null && extras.containsKey("realPath")) {
                        String string = extras.getString("realPath");
                        installerActivity2.realPath = string;
                        String str = installerActivity2.realPath;
                        // Keeps only the part after the last slash. For
                        // "/sdcard/Download/app.apk", lastIndexOf gives 16, so substring(17) is
                        // "app.apk". A path with no slash gives -1 + 1 = 0, so the whole string is
                        // kept.
                        this.dialogState.element = string.substring(str.lastIndexOf("/") + 1);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
