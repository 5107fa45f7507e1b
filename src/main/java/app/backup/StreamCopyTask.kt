/*
 * Pumps an input stream into an output stream in 8192-byte chunks, adding each chunk to
 * task.copiedBytes and turning that into a percentage of task.totalBytes. Reports are throttled:
 * when a report is due, task.percent is updated and, if a tag is given, an InstallerTask is run on
 * the main thread. Both streams are closed in the finally block even when reading or writing
 * throws, and errors from closing are swallowed.
 */
package app.backup

import app.listeners.InstallerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.io.OutputStream

class StreamCopyTask(
    private val task: PasteTask,
    private val input: InputStream,
    private val output: OutputStream,
    private val tag: String?
) {
    suspend fun run() {
        val buffer = ByteArray(8192)
        // Starts from the task's current percent, so progress already counted by earlier copies is
        // not reported again.
        var lastPercent = task.percent
        var bytesSinceLast = 0L
        // Zero makes the time rule pass on the first rise.
        var lastUpdateTime = 0L

        try {
            while (true) {
                val read = input.read(buffer)
                // read returns -1 at end of stream; a 0 is treated as the end too.
                if (read <= 0) break
                output.write(buffer, 0, read)

                task.copiedBytes += read
                bytesSinceLast += read

                val total = task.totalBytes
                // Example: 5,000 of 20,000 bytes copied gives 25; the cap keeps overcounted bytes
                // at 100, and a total of 0 or less gives 0 instead of dividing by zero.
                val currentPercent = if (total > 0) {
                    (task.copiedBytes * 100.0 / total).toInt().coerceAtMost(100)
                } else {
                    0
                }

                // Example: last report 20 and now 31 is sent at once; now 25 is sent only if more
                // than 1000 ms have passed.
                val now = System.currentTimeMillis()

                // Report on a jump of more than 10 points, or on any rise once a second has passed
                val shouldUpdate = currentPercent > lastPercent + 10 ||
                                 (now > lastUpdateTime + 1000 && currentPercent > lastPercent)

                if (shouldUpdate) {
                    lastUpdateTime = now
                    task.percent = currentPercent
                    lastPercent = currentPercent
                    
                    // With a null or empty tag, task.percent still advances but nothing is posted.
                    if (!tag.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            InstallerTask(task, currentPercent, tag, 6).run()
                        }
                    }
                }
            }
        } finally {
            try { input.close() } catch (_: Exception) {}
            try { output.close() } catch (_: Exception) {}
        }
    }
}
