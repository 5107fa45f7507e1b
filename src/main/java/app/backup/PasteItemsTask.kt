/*
 * Copies every source item of the paste task into its destination, picking the copy routine by
 * whether the source and destination are plain Java files or DocumentFile items, and when
 * task.move is set deletes each source whose copy returned a non-null result. Before each item an
 * InstallerTask runs on the main thread with that item's index, and after each copy the result is
 * passed to another task on Main. The copying itself runs on the caller's dispatcher. After the
 * loop, SizeAndCleanupTask runs on Main and its value is what run returns.
 */
package app.backup

import androidx.documentfile.provider.DocumentFile as AppFileItem
import kotlinx.coroutines.CoroutineScope
import app.listeners.InstallerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class PasteItemsTask(
    private val task: PasteTask, completion: Any? = null
) : suspend (CoroutineScope) -> Any? {

    /**
     * Lets this object be run as a suspend block on a scope; the scope itself is not used.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = run()

    suspend fun run(): Any? {
        val destination = task.destination
        val move = task.move
        var index = 0

        for (item in task.sources) {
            // Post-increment captures the value before it rises, so the first item reports index
            // 0, the second 1.
            val current = index++
            withContext(Dispatchers.Main) {
                InstallerTask(current, task, item).run()
            }

            if (item is File) {
                if (destination is File) {
                    val result = task.copyFile(item, destination)
                    withContext(Dispatchers.Main) {
                        (FileDeleteTask(result, task, null) as suspend CoroutineScope.() -> Any?)(this)
                    }
                    // A null result counts as a failed copy, so the source is kept even in move
                    // mode.
                    if (move && result != null) {
                        PasteTask.deleteFile(item)
                    }
                } else if (destination is AppFileItem) {
                    val result = task.copyFileToDocument(item, destination)
                    withContext(Dispatchers.Main) {
                        (CacheEntryTask(result, task, null, 0) as suspend CoroutineScope.() -> Any?)(this)
                    }
                    if (move && result != null) {
                        PasteTask.deleteFile(item)
                    }
                }
                // Any other destination type skips this item
                continue
            }

            // A source of any other type throws here, stopping the loop, so later items and the
            // final SizeAndCleanupTask call never run.
            if (item !is AppFileItem) {
                throw Exception("Unsupported data type")
            }

            // A File destination is wrapped with fromFile so copyDocument always gets a
            // DocumentFile; any other non-File destination is cast and throws ClassCastException
            // if it is not one.
            val target = if (destination is File) {
                AppFileItem.fromFile(destination)
            } else {
                destination as AppFileItem
            }
            val result = task.copyDocument(item, target)
            withContext(Dispatchers.Main) {
                (CacheEntryTask(result, task, null, 1) as suspend CoroutineScope.() -> Any?)(this)
            }
            if (move && result != null) {
                // Document sources are removed with their own delete call rather than
                // PasteTask.deleteFile.
                item.delete()
            }
        }

        return withContext(Dispatchers.Main) {
            (SizeAndCleanupTask(task, null, 1) as suspend CoroutineScope.() -> Any?)(this)
        }
    }
}
