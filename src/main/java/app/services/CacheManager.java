package app.services;

import models.ActivityClickListener;
import models.CachedEntry;

import s2.f_2;

import t5.b1_2;
import t5.v_2;
import t5.y_2;

import v5.a_2;

import w5.p_2;
import w5.t_2;
import w5.u_2;
import w5.x_2;

import x5.c_2;

import y5.d_2;
import y5.o_2;

public final class CacheManager {

    public static final CacheManager INSTANCE = new CacheManager();
    public static final d_2 scope = v_2.b(f_2.O(
            v_2.d(),
            o_2.a));
    public static final x_2 cache = new x_2(c_2.b);
    public static final t_2 channel = u_2.a(1, a_2.SUSPEND);
    public static final p_2 flow = new p_2(channel);
    public static y_2 job;

    public static void send(ActivityClickListener event) {
        channel.o(event);
    }

    /**
     * Cancels the job and resets the cache under the same lock as put, so a put cannot run between
     * the two steps.
     */
    public final synchronized void clear() {
        b1_2 j = job;
        if (j != null) j.e(null);
        job = null;
        cache.h(null);
    }

    public final CachedEntry getCachedEntry() {
        // The state holds the empty sentinel until an entry is stored.
        Object value = x_2.k.get(cache);
        CachedEntry e = (CachedEntry) (value == c_2.b ? null : value);
        if (e == null) return null;
        // Entries expire after five minutes.
        if (System.currentTimeMillis() - e.time > 300_000L) {
            // An expired entry is cleared on read, and null is returned as if nothing were cached.
            clear();
            return null;
        }
        return e;
    }

    /**
     * Cancels any running job before storing, so only the job started for the newest entry stays
     * referenced. A null url or json throws NullPointerException before anything changes.
     */
    public final synchronized void put(String url, String json) {
        url.getClass();
        json.getClass();
        b1_2 j = job;
        if (j != null) j.e(null);
        CachedEntry entry = new CachedEntry();
        entry.value = json;
        entry.time = System.currentTimeMillis();
        cache.i(null, entry);
        job = v_2.o(scope, null, null, new CacheJobBlock(2, null), 3);
    }
}
