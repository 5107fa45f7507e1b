/*
 * Builds a zip archive at outputFile from a list of local files, moving between the main and IO
 * dispatchers. A CompressCancelListener is set up on Main first. Each file, its name and the
 * shared ZipOutputStream then go to CompressConfirmListener on IO, after which the progress is
 * reported on Main. Finally both streams are closed and CoroutineTask runs on Main with code 12.
 */
package app.export

import app.listeners.DecompressDialogViews
import app.listeners.CoroutineTask
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileZipExporter(
    private val outputFile: File,
    private val inputFiles: ArrayList<File>,
    private val progress: ProgressCounter,
    private val scope: DecompressDialogViews
) {
    suspend fun export() {
        val out = FileOutputStream(outputFile)
        val zos = ZipOutputStream(out)
        withContext(Dispatchers.Main) {
            CompressCancelListener(scope, inputFiles)
        }

        for (file in inputFiles) {
            val entryName = file.name
            withContext(Dispatchers.IO) {
                CompressConfirmListener(file, entryName, zos, progress)
            }
            // The count goes up after each file. If it starts at 0, three files give the texts
            // "1/3", "2/3" and "3/3".
            progress.count++
            val progressText = "${progress.count}/${inputFiles.size}"
            withContext(Dispatchers.Main) {
                reportProgress(scope, progress, inputFiles, progressText)
            }
        }

        // Closing the ZipOutputStream finishes the archive before the underlying file stream is
        // closed.
        zos.close()
        out.close()

        withContext(Dispatchers.Main) {
            (CoroutineTask(scope, outputFile, null, 12) as suspend CoroutineScope.() -> Any?)(this)
        }
    }
}
