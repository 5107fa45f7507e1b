/*
 * Runs one of three background jobs chosen by methodIndex. Cases 0 and 1 delete the selected
 * entries of a file explorer or a supported-files list. Each stores the selection count in
 * currentIndex, then switches to the main thread after every successful deletion to refresh that
 * entry's row. The remaining case collects one flow from pattern into a channel shared with other
 * tasks, tagging each value with lock, and closes the channel when the shared counter reaches
 * zero.
 */
package app.listeners

import androidx.documentfile.provider.DocumentFile
import com.syleria.core.activities.FileExplorerActivity
import com.syleria.installer.activity.SupportedFilesActivity
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import app.backup2.SupportedFilesRefreshJob

class FileScanTask(private val methodIndex: Int, private val instance: Any, private val pattern: Any?, private val lock: Int, private val monitor: Int, private val currentIndex: Any?) {
    suspend fun run() {
        when (methodIndex) {
            0 -> {
                val activity = instance as FileExplorerActivity
                val adapter = activity.adapter ?: return
                // The selection size is written into the caller's IntRef before any deletion
                // starts.
                val items = adapter.getSelectedItems()
                (currentIndex as Ref.IntRef).element = items.size
                
                for ((index, item) in items.withIndex()) {
                    // Files are removed with their contents, DocumentFile entries through their
                    // own delete, and any other type counts as not deleted, so its row is not
                    // refreshed.
                    val deleted = when (item) {
                        is File -> item.deleteRecursively()
                        is DocumentFile -> item.delete()
                        else -> false
                    }
                    // Only a successful deletion triggers a row refresh on the main thread. index
                    // counts within the selection.
                    // The row refreshed is the item's position in the adapter, not index.
                    if (deleted) {
                        withContext(Dispatchers.Main) {
                            FileExplorerTask(activity, adapter.items.indexOf(item), 3).run()
                        }
                    }
                }
            }
            1 -> {
                val activity = instance as SupportedFilesActivity
                val adapter = activity.adapter ?: return
                val selectedItems = ArrayList<Any>()
                
                // checkedItems and items are read at the same position, so items must be at least
                // as long as checkedItems. For example, checked flags [false, true, true] select
                // items 1 and 2 and store a count of 2.
                for (i in adapter.checkedItems.indices) {
                    if (adapter.checkedItems[i]) {
                        selectedItems.add(adapter.items[i])
                    }
                }
                
                (currentIndex as Ref.IntRef).element = selectedItems.size
                
                for ((index, item) in selectedItems.withIndex()) {
                    val deleted = when (item) {
                        is File -> item.deleteRecursively()
                        is DocumentFile -> item.delete()
                        else -> false
                    }
                    if (deleted) {
                        withContext(Dispatchers.Main) {
                            // The position comes from indexOf, which matches by equals and returns
                            // -1 when the item is absent.
                            SupportedFilesRefreshJob(1, activity, adapter.items.indexOf(item)).run()
                        }
                    }
                }
            }
            else -> {
                // instance is the count of collectors still running, pattern the array of flows,
                // lock the index of the flow this task collects, and currentIndex the channel all
                // of them share.
                val atomicInt = instance as AtomicInteger
                val result = currentIndex as Channel<Any?>
                val flowArray = pattern as Array<Flow<Any?>>
                // The finally block also runs when collection fails or is cancelled, so the
                // counter is always decremented. If the counter starts at 3, the third task to
                // finish brings it to 0 and closes the channel.
                try {
                    // Each value is sent as IndexedValue(lock, value), so a receiver merging
                    // several flows can tell which flow produced it. send suspends while the
                    // channel has no room.
                    flowArray[lock].collect { result.send(IndexedValue(lock, it)) }
                } finally {
                    // The last collector to finish closes the shared channel
                    if (atomicInt.decrementAndGet() == 0) {
                        result.close()
                    }
                }
            }
        }
    }
}
