/*
 * Continuation for resuming FileExplorerActivity.loadContent. It stores the value it is resumed
 * with, sets the sign bit of label and calls loadContent again with itself, so the suspended load
 * can continue from its saved step.
 */
package app.listeners;

import com.syleria.core.activities.FileExplorerActivity;

public final class FileExplorerContinuation extends continuation.SuspendContinuation {
    public final FileExplorerActivity activity;
    public int label;
    public Object result;

    public FileExplorerContinuation(FileExplorerActivity fileExplorerActivity, continuation.SuspendContinuation completion) {
        super(completion);
        this.activity = fileExplorerActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit lets the re-entered method tell a resume apart from a first call.
        this.label |= Integer.MIN_VALUE;
        return FileExplorerActivity.loadContent(this.activity, this);
    }
}
