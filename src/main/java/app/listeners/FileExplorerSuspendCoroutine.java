/*
 * Resuming through n stores the value passed in as result and sets the sign bit of label. It then
 * re-enters FileExplorerActivity.refreshDirectory with the same activity and this object,
 * returning its result.
 */
package app.listeners;

import com.syleria.core.activities.FileExplorerActivity;

public final class FileExplorerSuspendCoroutine extends c5.c_2 {
    public Object result;
    public int label;
    public final FileExplorerActivity activity;

    public FileExplorerSuspendCoroutine(FileExplorerActivity activity, c5.c_2 continuationImpl) {
        super(continuationImpl);
        this.activity = activity;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FileExplorerActivity.refreshDirectory(this.activity, this);
    }
}
