/*
 * Holds one cached JSON entry and a broadcast stream of install status events, both as
 * process-wide statics. put stores an entry and starts a coroutine on the main-thread scope.
 * getCachedEntry returns the entry, or drops it once it has expired. clear cancels that coroutine
 * and empties the cache, and all three methods share the instance lock.
 */
package app.services;

import install.InstallStatus;
import models.CachedEntry;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import kotlinx.coroutines.channels.BufferOverflow;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

public final class CacheManager {

    public static final CacheManager INSTANCE = new CacheManager();
    /**
     * SupervisorJob keeps a failed child coroutine from cancelling the whole scope, so later put
     * calls can still launch.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(
            Dispatchers.getMain()));
    public static final MutableStateFlow<CachedEntry> cache = StateFlowKt.MutableStateFlow(null);
    /**
     * There is no replay and one extra buffer slot, so tryEmit in send never suspends, and an
     * event is not kept for subscribers that start collecting later.
     */
    public static final MutableSharedFlow<InstallStatus> channel = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.SUSPEND);
    public static final SharedFlow<InstallStatus> flow = FlowKt.asSharedFlow(channel);
    public static Job job;

    public static void send(InstallStatus event) {
        channel.tryEmit(event);
    }

    public final synchronized void clear() {
        Job j = job;
        if (j != null) j.cancel(null);
        job = null;
        cache.setValue(null);
    }

    // Synchronized like put and clear, so an expired entry cannot be cleared after a newer put.
    public final synchronized CachedEntry getCachedEntry() {
        // The state holds the empty sentinel until an entry is stored.
        Object value = cache.getValue();
        CachedEntry e = (CachedEntry) value;
        if (e == null) return null;
        // Entries expire after five minutes.
        if (System.currentTimeMillis() - e.time > 300_000L) {
            // Calling the synchronized clear from here is allowed because Java monitors are
            // reentrant.
            clear();
            return null;
        }
        return e;
    }

    public final synchronized void put(String url, String json) {
        url.getClass();
        json.getClass();
        Job j = job;
        // Cancelling the previous job before storing the new entry leaves only the coroutine for
        // the latest entry running. The url is only null-checked, and the entry keeps just the
        // JSON and the time.
        if (j != null) j.cancel(null);
        CachedEntry entry = new CachedEntry();
        entry.value = json;
        entry.time = System.currentTimeMillis();
        cache.setValue(entry);
        job = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CacheJobBlock(2, null));
    }
}
