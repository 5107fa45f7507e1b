/*
 * Resumes a suspended FileExplorerActivity.performTask by storing the result and calling it again
 * with this continuation.
 */
package app.listeners;

import com.syleria.core.activities.FileExplorerActivity;

public final class FileExplorerContinuation2 extends c5.c_2 {
    public Object result;
    public int label;
    /**
     * The activity passed back to performTask on every resume.
     */
    public final FileExplorerActivity activity;

    public FileExplorerContinuation2(FileExplorerActivity activity, c5.c_2 completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object n(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspending call.
        this.label |= Integer.MIN_VALUE;
        return FileExplorerActivity.performTask(activity, this);
    }
}
