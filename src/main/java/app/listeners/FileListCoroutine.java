/*
 * Resuming through n stores the value passed in as result and sets the sign bit of label. It then
 * calls FileExplorerActivity.loadFileList with the activity and this object, returning what it
 * returns.
 */
package app.listeners;

import com.syleria.core.activities.FileExplorerActivity;

public final class FileListCoroutine extends c5.c_2 {
    public l5.l_2 files;
    public Object result;
    public int label;
    public final FileExplorerActivity activity;

    public FileListCoroutine(FileExplorerActivity activity, c5.c_2 continuationImpl) {
        super(continuationImpl);
        this.activity = activity;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FileExplorerActivity.loadFileList(this.activity, this);
    }
}
