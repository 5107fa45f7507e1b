package app.services

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Started by CacheManager.put: drops the cached entry once it is five minutes old. */
class CacheJobBlock(arity: Int, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300_000L)
        CacheManager.cache.value = null
    }
}
