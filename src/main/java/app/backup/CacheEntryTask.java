/*
 * Sends one DocumentFile to the CacheCallbacks of a CacheOperations, as a two-argument suspend
 * lambda. The two constructors differ only in argument order and fill the same fields. invoke
 * builds a fresh copy through create with the same label and runs it with Unit.
 */
package app.backup;

import androidx.documentfile.provider.DocumentFile;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import callbacks.CacheCallbacks;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Reports a single DocumentFile change to the cache callbacks. Labels 0 and 1 remove, label 2 adds,
 * and labels 3 and up update.
 */
public final class CacheEntryTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * create keeps 0 to 2 and turns any higher value into 3, so every label above 2 behaves as an
     * update.
     */
    public final int label;
    /**
     * May be null. The remove cases check for null, but the add and update cases pass it on
     * unchecked.
     */
    public final DocumentFile $entry;
    public final CacheOperations this$0;

    public CacheEntryTask(DocumentFile appFileItem, CacheOperations cacheOperations, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.$entry = appFileItem;
        this.this$0 = cacheOperations;
    }

    /**
     * Same result as the other constructor. Only the order of the arguments differs.
     */
    public CacheEntryTask(CacheOperations cacheOperations, DocumentFile appFileItem, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = cacheOperations;
        this.$entry = appFileItem;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }

    /**
     * For example, label 5 gives a copy with label 3, which runs the update branch.
     */
    public final Continuation create(Continuation completion, Object value) {
        switch (this.label) {
            case 0:
                return new CacheEntryTask(this.$entry, this.this$0, completion, 0);
            case 1:
                return new CacheEntryTask(this.$entry, this.this$0, completion, 1);
            case 2:
                return new CacheEntryTask(this.this$0, this.$entry, completion, 2);
            default:
                return new CacheEntryTask(this.this$0, this.$entry, completion, 3);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.label) {
            case 0:
                // Every branch does the same thing, so the copy's label alone decides what runs.
                return ((CacheEntryTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((CacheEntryTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((CacheEntryTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((CacheEntryTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                DocumentFile appFileItem = this.$entry;
                // Removal is skipped for a null entry or missing callbacks, but Unit is still
                // returned either way.
                if (appFileItem != null) {
                    CacheCallbacks cacheCallbacks = this.this$0.callbacks;
                    if (cacheCallbacks != null) {
                        cacheCallbacks.removeItem(appFileItem);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(result);
                DocumentFile appFileItem2 = this.$entry;
                if (appFileItem2 != null) {
                    CacheCallbacks cacheCallbacks2 = this.this$0.callbacks;
                    if (cacheCallbacks2 != null) {
                        cacheCallbacks2.removeItem(appFileItem2);
                    }
                }
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks3 = this.this$0.callbacks;
                if (cacheCallbacks3 != null) {
                    // The entry is handed over without a null check, unlike in the remove cases.
                    cacheCallbacks3.addItem(this.$entry);
                    return Unit.INSTANCE;
                }
                // Unlike the remove cases, missing callbacks give null here instead of Unit.
                return null;
            default:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks4 = this.this$0.callbacks;
                if (cacheCallbacks4 != null) {
                    cacheCallbacks4.updateItem(this.$entry);
                    return Unit.INSTANCE;
                }
                // Null here means no callbacks were attached, so no update was sent.
                return null;
        }
    }
}
