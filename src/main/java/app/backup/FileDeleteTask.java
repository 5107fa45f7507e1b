/*
 * Sends one File to the CacheCallbacks of a CacheOperations, as a two-argument suspend lambda.
 * Label 0 removes the file, labels 1 and 3 add it, and label 2 or any label above 3 updates it.
 * invoke builds a fresh copy through create with the same label and runs it with Unit. Missing
 * callbacks give Unit for removal and null for the other labels.
 */
package app.backup;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import callbacks.CacheCallbacks;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

import java.io.File;

public final class FileDeleteTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * May be null. Only the remove case checks for null.
     */
    public final File $file;
    public final int label;
    public final CacheOperations this$0;

    /**
     * Always sets label 0, so an instance built this way removes the file.
     */
    public FileDeleteTask(File file, CacheOperations cacheOperations, Continuation completion) {
        super(2, completion);
        this.label = 0;
        this.$file = file;
        this.this$0 = cacheOperations;
    }

    /**
     * Takes the label explicitly. It is the only way to build the add and update variants.
     */
    public FileDeleteTask(CacheOperations cacheOperations, File file, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = cacheOperations;
        this.$file = file;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }

    /**
     * Keeps 0 to 3 and maps any higher label to 4. For example, label 9 gives label 4, which runs
     * the update in the default branch.
     */
    public final Continuation create(Continuation completion, Object value) {
        switch (this.label) {
            case 0:
                return new FileDeleteTask(this.$file, this.this$0, completion);
            case 1:
                return new FileDeleteTask(this.this$0, this.$file, completion, 1);
            case 2:
                return new FileDeleteTask(this.this$0, this.$file, completion, 2);
            case 3:
                return new FileDeleteTask(this.this$0, this.$file, completion, 3);
            default:
                return new FileDeleteTask(this.this$0, this.$file, completion, 4);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.label) {
            case 0:
                // Every branch does the same thing, so only the copy's label decides the action.
                return ((FileDeleteTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((FileDeleteTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((FileDeleteTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((FileDeleteTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((FileDeleteTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                File file = this.$file;
                // A null file or missing callbacks skip the removal, and Unit is still returned.
                if (file != null) {
                    CacheCallbacks cacheCallbacks = this.this$0.callbacks;
                    if (cacheCallbacks != null) {
                        cacheCallbacks.removeFile(file);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks2 = this.this$0.callbacks;
                if (cacheCallbacks2 != null) {
                    cacheCallbacks2.addFile(this.$file);
                    return Unit.INSTANCE;
                }
                // Null here means no callbacks were attached, so the add was not sent.
                return null;
            case 2:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks3 = this.this$0.callbacks;
                if (cacheCallbacks3 != null) {
                    cacheCallbacks3.updateFile(this.$file);
                    return Unit.INSTANCE;
                }
                return null;
            case 3:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks4 = this.this$0.callbacks;
                if (cacheCallbacks4 != null) {
                    // Repeats the label 1 behaviour: label 3 also adds the file.
                    cacheCallbacks4.addFile(this.$file);
                    return Unit.INSTANCE;
                }
                return null;
            default:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks5 = this.this$0.callbacks;
                if (cacheCallbacks5 != null) {
                    // Repeats the label 2 behaviour for label 4 and above.
                    cacheCallbacks5.updateFile(this.$file);
                    return Unit.INSTANCE;
                }
                return null;
        }
    }
}
