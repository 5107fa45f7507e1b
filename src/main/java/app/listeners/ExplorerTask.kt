/*
 * Runs one file-explorer job as a suspend function started from FileExplorerActivity, which
 * supplies the selection, the archive, the paste destination and the dialog's picked path or uri.
 * Kind 11 deletes on the IO dispatcher and passes the deleted count on to a follow-up task. The
 * other kinds first resolve a destination according to kind. An extractor is then picked by
 * whether the archive and the destination are plain Files or DocumentFiles.
 */
package app.listeners

import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import app.export.DocumentZipExtractor
import app.export.FileZipExtractor
import app.export.ProgressCounter
import app.export.extractFromUri
import app.export.extractZipSource
import com.syleria.core.activities.FileExplorerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Explorer jobs run from the main thread: kind 11 deletes the selection (FileScanTask 0, then
 * CoroutineTask 2 with the count); 12, 13 and 14 decompress the chosen archive into a new folder
 * named after it, into the path picked in the dialog, or into the current folder.
 */
class ExplorerTask(
    private val activity: FileExplorerActivity,
    completion: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 11) {
            // The count is shared by reference: the scan task fills it on IO, and CoroutineTask
            // reads it afterwards on the caller's context.
            val deleted = Ref.IntRef()
            withContext(Dispatchers.IO) {
                FileScanTask(0, activity, null, 0, 0, deleted).run()
            }
            (CoroutineTask(activity, deleted, null, 2) as suspend CoroutineScope.() -> Any?)(scope)
            return
        }
        val zip = activity.zipToDecompress
        // Every decompress kind needs the controller set beforehand; if it is null, the !! throws
        // before any extraction starts.
        val controller = activity.decompressController!!
        val here = activity.pasteDestination
        val target: Any? = when (kind) {
            14 -> here
            12 -> {
                // Only the last extension is cut: "app.zip" gives "app", "a.b.zip" gives "a.b",
                // and a name without a dot stays whole.
                val name = (if (zip is File) zip.name else (zip as DocumentFile).name ?: "").substringBeforeLast(".")
                // A folder of that name that already exists is reused. If createDirectory fails it
                // returns null, and the null target later reaches the error branch.
                if (here is File) File(here, name).apply { mkdirs() } else (here as DocumentFile).let { it.findFile(name) ?: it.createDirectory(name) }
            }
            // The picker returns a file: its folder is the destination.
            else -> activity.selectedPath?.let { File(it).let { f -> if (f.isDirectory) f else f.parentFile } }
                ?: activity.selectedUri?.let {
                    val id = DocumentsContract.getDocumentId(it)
                    // For example, id "primary:Download/app.zip" gives "primary:Download", and
                    // "primary:app.zip" gives the volume root "primary:".
                    val folderId = if (id.contains("/")) id.substringBeforeLast("/") else id.substringBefore(":") + ":"
                    DocumentFile.fromTreeUri(activity, DocumentsContract.buildDocumentUriUsingTree(it, folderId))
                }
        }
        withContext(Dispatchers.IO) {
            // Each pairing of File and DocumentFile has its own extractor. A null target matches
            // none of them.
            if (zip is File && target is File) {
                extractZipSource(target.path, zip, ProgressCounter(), controller)
            } else if (zip is File && target is DocumentFile) {
                DocumentZipExtractor(zip, target.uri, activity, controller).run()
            } else if (zip is DocumentFile && target is File) {
                FileZipExtractor(target.path, activity, zip, ProgressCounter(), controller).run()
            } else if (zip is DocumentFile && target is DocumentFile) {
                extractFromUri(activity, zip, target.uri, controller)
            } else {
                // The error is shown on Main because this block runs on IO.
                withContext(Dispatchers.Main) { controller.showDecompressError() }
            }
        }
    }
}
