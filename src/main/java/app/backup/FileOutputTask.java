/*
 * Sends the file of a CompressState to the CacheCallbacks of a CacheOperations, as a two-argument
 * suspend lambda. Label 0 adds the file and any other label updates it. invoke builds a fresh copy
 * through create with the same label and runs it with Unit. The result is Unit when callbacks
 * exist and null when they are missing.
 */
package app.backup;

import state.CompressState;
import coroutines.Continuation;
import continuations.LambdaContinuation;
import callbacks.CacheCallbacks;
import functions.Function2;
import scopes.CoroutineScope;
import helpers.FileOpenHelper;
import core.Unit;

import java.io.File;

public final class FileOutputTask extends LambdaContinuation implements Function2 {
    /**
     * Read only for its file field, which is cast to File when the task runs.
     */
    public final CompressState $source;
    public final int label;
    public final CacheOperations this$0;

    public FileOutputTask(CacheOperations cacheOperations, CompressState compressState, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = cacheOperations;
        this.$source = compressState;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        // Maps every label other than 0 to 1. For example, label 4 gives an update.
        switch (this.label) {
            case 0:
                return new FileOutputTask(this.this$0, this.$source, completion, 0);
            default:
                return new FileOutputTask(this.this$0, this.$source, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.label) {
            case 0:
                return ((FileOutputTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((FileOutputTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                FileOpenHelper.throwOnFailure(result);
                CacheCallbacks cacheCallbacks = this.this$0.callbacks;
                if (cacheCallbacks != null) {
                    // The cast throws ClassCastException if the state's file field holds something
                    // other than a File.
                    cacheCallbacks.addFile((File) this.$source.file);
                    return Unit.INSTANCE;
                }
                // Null here means no callbacks were attached, so the add was not sent.
                return null;
            default:
                FileOpenHelper.throwOnFailure(result);
                CacheCallbacks cacheCallbacks2 = this.this$0.callbacks;
                if (cacheCallbacks2 != null) {
                    cacheCallbacks2.updateFile((File) this.$source.file);
                    return Unit.INSTANCE;
                }
                // Null here means no callbacks were attached, so the update was not sent.
                return null;
        }
    }
}
