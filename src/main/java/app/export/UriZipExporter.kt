/*
 * Builds a zip archive into a document URI from a list of DocumentFile items. A
 * CompressCancelListener is set up on Main before the output stream is opened through the content
 * resolver. Each item, the shared ZipOutputStream, the context and the progress counter go to
 * ZipExportTask, which runs on IO. After each item the "done/total" text is reported on Main. Once
 * all items are done, the streams are closed and CoroutineTask runs on Main with code 13.
 */
package app.export

import android.content.Context
import androidx.documentfile.provider.DocumentFile as AppFileItem
import app.listeners.DecompressDialogViews
import app.listeners.CoroutineTask
import app.listeners.ReceiverCoroutine
import app.backup.ZipExportTask
import java.io.FileNotFoundException
import java.io.OutputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriZipExporter(
    private val context: Context,
    private val item: AppFileItem,
    private val inputFiles: ArrayList<AppFileItem>,
    private val progress: ProgressCounter,
    private val scope: DecompressDialogViews
) {
    suspend fun export() {
        withContext(Dispatchers.Main) {
            CompressCancelListener(scope, inputFiles)
        }

        // A FileNotFoundException runs ReceiverCoroutine with code 1 on Main, and this branch
        // yields null.
        val out: OutputStream? = try {
            context.contentResolver?.openOutputStream(item.uri)
        } catch (e: FileNotFoundException) {
            withContext(Dispatchers.Main) {
                (ReceiverCoroutine(scope, null, 1) as suspend CoroutineScope.() -> Any?)(this)
            }
            null
        }

        // A null stream, whether the resolver returned none or the open failed, ends export here.
        // No entries are written and the closing CoroutineTask does not run, but the cancel
        // listener is already set up.
        val zos = ZipOutputStream(out ?: return)

        for (inputAppItem in inputFiles) {
            withContext(Dispatchers.IO) {
                ZipExportTask(inputAppItem, zos, context, progress).run()
            }
            // Progress is counted after each item finishes, so two items give "1/2" and then "2/2"
            // if the count starts at 0.
            progress.count++
            val progressText = "${progress.count}/${inputFiles.size}"
            withContext(Dispatchers.Main) {
                reportProgress(scope, progress, inputFiles, progressText)
            }
        }

        zos.close()
        out?.close()

        withContext(Dispatchers.Main) {
            (CoroutineTask(scope, item, null, 13) as suspend CoroutineScope.() -> Any?)(this)
        }
    }
}
