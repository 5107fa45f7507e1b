package app.listeners;

import com.syleria.core.activities.InstallerActivity;

public final class InstallerSelectionCoroutine extends c5.c_2 {
    public int index;
    public l5.n_2 dialogState;
    public Object result;
    public int label;
    public final InstallerActivity activity;

    public InstallerSelectionCoroutine(InstallerActivity installerActivity, c5.c_2 continuationImpl) {
        super(continuationImpl);
        this.activity = installerActivity;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.activity.processSelection(0, this);
    }
}
