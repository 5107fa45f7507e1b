/*
 * Unpacks a zip read from a DocumentFile into a directory on the local file system, reporting
 * status, progress and completion to a DecompressController. Entries whose canonical path would
 * fall outside the target directory are skipped and not counted. File entries are copied through
 * the byte array taken from the ProgressCounter, and directories are created with mkdirs.
 * Controller callbacks run on the main dispatcher.
 */
package app.export

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.listeners.DecompressController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

class FileZipExtractor(
        private val targetPath: String,
        private val context: Context,
        private val sourceDocument: DocumentFile,
        private val bufferHolder: ProgressCounter,
        private val scope: DecompressController
) {
    suspend fun run() {
        // Throws ClassCastException if the holder's buffer is not a ByteArray; its length sets the
        // chunk size.
        val sharedBuffer = bufferHolder.buffer as ByteArray
        val targetDirectory = File(targetPath)
        val contentResolver = context.contentResolver
        val inputStream = contentResolver?.openInputStream(sourceDocument.uri)
        val zipInputStream = ZipInputStream(inputStream)
        var nextEntry = zipInputStream.nextEntry
        withContext(Dispatchers.Main) {
            showStatus(scope, 4)
        }
        var entryCount = 0
        var bytesProcessed = 0L
        while (nextEntry != null) {
            val entryFile = File(targetDirectory, nextEntry.name)
            // Stops entry names such as "../x" from writing outside the target; such entries are
            // skipped without being counted.
            if (!isWithinDirectory(targetDirectory, entryFile)) {
                zipInputStream.closeEntry()
                nextEntry = zipInputStream.nextEntry
                continue
            }
            entryCount++
            if (!nextEntry.isDirectory) {
                val parentFolder = entryFile.parentFile
                if (parentFolder != null && !parentFolder.exists()) {
                    // Creates missing parent folders when an entry comes before its directory
                    // entry or has none.
                    parentFolder.mkdirs()
                }
                val fileOutputStream = FileOutputStream(entryFile)
                var bytesRead = zipInputStream.read(sharedBuffer)
                // Per-entry timer, so each file reports progress on its first chunk; the byte
                // total keeps growing across entries.
                var lastProgressTime = 0L
                while (bytesRead > 0) {
                    bytesProcessed += bytesRead

                    // Report progress at most once per second
                    val currentTime = System.currentTimeMillis()
                    if (currentTime > lastProgressTime + 1000) {
                        lastProgressTime = System.currentTimeMillis()
                        withContext(Dispatchers.Main) {
                            showProgress(scope, bytesProcessed, 2)
                        }
                    }
                    fileOutputStream.write(sharedBuffer, 0, bytesRead)
                    bytesRead = zipInputStream.read(sharedBuffer)
                }
                fileOutputStream.close()
            } else {
                // Creates the folder even if no files follow it.
                entryFile.mkdirs()
            }
            zipInputStream.closeEntry()
            nextEntry = zipInputStream.nextEntry
        }
        zipInputStream.close()
        withContext(Dispatchers.Main) {
            showComplete(scope, entryCount, 2)
        }
    }

    /**
     * With base "/data/out", "/data/out/a/../b" resolves to "/data/out/b" and passes, while
     * "/data/out2/x" fails because the prefix check includes the separator.
     */
    private fun isWithinDirectory(base: File, file: File): Boolean {
        // Trimming the trailing separator keeps the comparison consistent whether or not the base
        // path ends with one.
        val basePath = base.canonicalPath.trimEnd(File.separatorChar)
        val filePath = file.canonicalPath
        return filePath == basePath || filePath.startsWith(basePath + File.separator)
    }
}
