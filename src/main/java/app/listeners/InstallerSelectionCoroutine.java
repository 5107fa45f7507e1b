/*
 * A continuation frame for InstallerActivity.processSelection. Resuming it stores the value in
 * result, sets the sign bit of label, and re-enters processSelection with argument 0 and this
 * frame. index and dialogState are not set in this class.
 */
package app.listeners;

import com.syleria.core.activities.InstallerActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class InstallerSelectionCoroutine extends ContinuationImpl {
    public int index;
    public Ref.ObjectRef dialogState;
    public Object result;
    public int label;
    public final InstallerActivity activity;

    public InstallerSelectionCoroutine(InstallerActivity installerActivity, Continuation continuationImpl) {
        super(continuationImpl);
        this.activity = installerActivity;
    }

    @Override
    protected final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.activity.processSelection(0, this);
    }
}
