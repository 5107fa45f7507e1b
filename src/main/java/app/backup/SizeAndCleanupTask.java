/*
 * Works on the entries and CacheCallbacks of a CacheOperations, as a two-argument suspend lambda.
 * Label 0 sums the entry sizes and returns a Long, label 1 clears the callbacks, and labels 2 and
 * up only check whether callbacks exist. invoke builds a fresh copy through create with the same
 * label and runs it with Unit. The result type differs by label: a Long for label 0, and Unit or
 * null for the rest.
 */
package app.backup;

import androidx.documentfile.provider.DocumentFile;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import callbacks.CacheCallbacks;

import java.io.File;
import java.util.Iterator;

public final class SizeAndCleanupTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int label;
    public final CacheOperations this$0;

    public SizeAndCleanupTask(CacheOperations cacheOperations, Continuation completion, int label) {
        super(2, completion);
        this.label = label;
        this.this$0 = cacheOperations;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }

    public final Continuation create(Continuation completion, Object value) {
        // Keeps 0 to 2 and maps any higher value to 3. Labels 2 and 3 behave the same.
        switch (this.label) {
            case 0:
                return new SizeAndCleanupTask(this.this$0, completion, 0);
            case 1:
                return new SizeAndCleanupTask(this.this$0, completion, 1);
            case 2:
                return new SizeAndCleanupTask(this.this$0, completion, 2);
            default:
                return new SizeAndCleanupTask(this.this$0, completion, 3);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.label) {
            case 0:
                return ((SizeAndCleanupTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SizeAndCleanupTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SizeAndCleanupTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SizeAndCleanupTask) create((Continuation) completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            // Sums the sizes of the cache entries. Files and DocumentFiles are measured and any
            // other entry adds 0, so an empty list gives 0. For example, sizes 100 and 50 give
            // 150.
            case 0:
                ResultKt.throwOnFailure(result);
                // The entries are read directly, so this relies on nothing else changing the
                // collection while the loop runs.
                Iterator iterator = this.this$0.entries.iterator();
                long total = 0L;
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    total += next instanceof File ? CacheOperations.sizeOf((File) next) : next instanceof DocumentFile ? CacheOperations.entrySize((DocumentFile) next) : 0L;
                }
                // Only label 0 returns a size. The other labels return Unit or null.
                return new Long(total);
            case 1:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks = this.this$0.callbacks;
                if (cacheCallbacks != null) {
                    // Unit means the callbacks were cleared, and null means none were attached.
                    cacheCallbacks.clear();
                    return Unit.INSTANCE;
                }
                return null;
            case 2:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks2 = this.this$0.callbacks;
                if (cacheCallbacks2 != null) {
                    // No callback method is called. The result only tells whether callbacks are
                    // attached.
                    return Unit.INSTANCE;
                }
                return null;
            default:
                ResultKt.throwOnFailure(result);
                CacheCallbacks cacheCallbacks3 = this.this$0.callbacks;
                if (cacheCallbacks3 != null) {
                    return Unit.INSTANCE;
                }
                return null;
        }
    }
}
