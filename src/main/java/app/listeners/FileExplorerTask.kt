/*
 * Runs one of five FileExplorerActivity operations chosen by methodIndex; only case 3 uses index,
 * refreshing that single adapter row.
 */
package app.listeners

import com.syleria.core.activities.FileExplorerActivity

class FileExplorerTask(private val activity: FileExplorerActivity, private val index: Int, private val methodIndex: Int) {
    suspend fun run() {
        when (methodIndex) {
            0 -> activity.loadFiles()
            1 -> activity.loadDocumentFiles()
            2 -> activity.loadStorageRoots()
            3 -> activity.adapter!!.notifyItemChanged(index)
            else -> activity.updateFileList()
        }
    }
}
