/*
 * Stores the explorer's current selection as the paste source and records whether it was a cut,
 * then leaves selection mode. Only the view updates move to the main thread; the reads and field
 * writes run on the caller's dispatcher.
 */
package app.listeners

import androidx.documentfile.provider.DocumentFile
import com.syleria.core.activities.FileExplorerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Copy (mode 0) or cut (mode 1): keeps the selected entries for paste and ends selection mode,
 * so the paste action shows.
 */
class CopyPasteTask(
    private val activity: FileExplorerActivity,
    completion: Any?,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val selected = activity.selection.getSelected()
        activity.isCut = mode == 1
        activity.filesToPaste = null
        activity.documentsToPaste = null
        // The first entry's type picks the list, and entries of the other type are dropped. An
        // empty selection leaves both lists null.
        if (selected.isNotEmpty() && selected[0] is File) {
            activity.filesToPaste = ArrayList(selected.filterIsInstance<File>())
        } else if (selected.isNotEmpty()) {
            activity.documentsToPaste = ArrayList(selected.filterIsInstance<DocumentFile>())
        }
        withContext(Dispatchers.Main) {
            activity.selection.setActive(false)
            activity.updateView()
        }
    }
}
