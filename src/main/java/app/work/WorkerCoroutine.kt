/*
 * Runs the given worker's doWork when variant is 1; any other variant throws
 * IllegalStateException.
 */
package app.work

import androidx.work.CoroutineWorker

class WorkerCoroutine(
    private val worker: CoroutineWorker,
    private val variant: Int
) {
    suspend fun run(): Any? {
        return when (variant) {
            1 -> {
                worker.doWork()
            }
            else -> error("Not implemented")
        }
    }
}
