/*
 * Exposes a suspending run() that awaits the wrapped Deferred and returns its result.
 */
package app.export

import kotlinx.coroutines.Deferred

class DelegatingContinuation(private val delegate: Deferred<*>) {
    suspend fun run(): Any? {
        return delegate.await()
    }
}
