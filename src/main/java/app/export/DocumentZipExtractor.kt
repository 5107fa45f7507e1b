/*
 * Unpacks a zip file on local storage into a Storage Access Framework document tree, reporting
 * status, progress and completion to a DecompressController. run() first works out the subfolder
 * path that the tree URI's last segment adds below the tree's root document, then finds or creates
 * each of those folders. Each zip entry is then placed below that folder, with nested folders
 * found or created per entry. File entries are copied through a ContentResolver output stream in 1
 * KiB chunks. Every callback to the controller is switched onto the main dispatcher.
 */
package app.export

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import app.listeners.DecompressController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.zip.ZipInputStream

class DocumentZipExtractor(
    private val zipFile: File,
    private val treeUri: Uri,
    private val context: Context,
    private val scope: DecompressController
) {
    /**
     * Must be called from a coroutine; the zip is read on the caller's dispatcher and only the
     * callbacks hop to Main.
     */
    suspend fun run() {
        withContext(Dispatchers.Main) {
            showStatus(scope, 1)
        }
        var inputStream: InputStream = FileInputStream(zipFile)
        val zipInputStream = ZipInputStream(inputStream)
        var zipEntry = zipInputStream.nextEntry

        // Throws if the URI has no path segments.
        val treeDocumentId = treeUri.lastPathSegment!!

        // Walk (or create) the folders of the target below the tree's own folder
        val namespaceRoot = treeDocumentId.substringAfterLast(":").removePrefix(DocumentsContract.getTreeDocumentId(treeUri).substringAfterLast(":")).split("/").filter { it.isNotEmpty() }
        var currentFolder: DocumentFile? = DocumentFile.fromTreeUri(context, DocumentsContract.buildTreeDocumentUri(treeUri.authority, DocumentsContract.getTreeDocumentId(treeUri)))

        for (namespace in namespaceRoot) {
            // Names match case-insensitively and the last match wins. If creation fails, the
            // folder becomes null and no later entry gets a file.
            currentFolder = currentFolder?.listFiles()?.lastOrNull { it.name.equals(namespace, true) }
                    ?: currentFolder?.createDirectory(namespace)
        }

        var extractedCount = 0
        var workingBytes = 0L
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)
        // Reset to 0 for each entry, so the first chunk of every entry always triggers a progress
        // call.
        var timestamp: Long
        while (zipEntry != null) {
            timestamp = 0L
            // Directory entries are counted too, so the completion count covers all entries, not
            // just files.
            extractedCount++
            // Nested entries such as "a/b/" or "a/b/c.txt" go into their folders below currentFolder.
            val segments = zipEntry.name.split("/")
            var tempFolder = currentFolder
            // "a/b/c.txt" walks ["a", "b"], while "a/b/" splits to ["a", "b", ""] and the filter
            // leaves ["a", "b"].
            for (part in (if (zipEntry.isDirectory) segments else segments.dropLast(1)).filter { it.isNotEmpty() }) {
                tempFolder = tempFolder?.listFiles()?.lastOrNull { it.name.equals(part, true) } ?: tempFolder?.createDirectory(part)
            }
            if (!zipEntry.isDirectory) {
                // A name starting with its first dot, such as ".nomedia", gets an empty extension.
                val extension = if (zipEntry.name.indexOf(".") > 0) {
                    zipEntry.name.substringAfterLast(".")
                } else {
                    ""
                }
                val mimeType = if (extension.equals("xapk", true)) {
                    "application/xapk-package-archive"
                } else {
                    // Unknown or empty extensions fall back to the generic binary type.
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
                            ?: "application/octet-stream"
                }
                val newFile = tempFolder?.createFile(mimeType, segments.last())
                if (newFile != null) {
                    var outputStream: OutputStream? = null
                    try {
                        // If this throws FileNotFoundException, status 2 is reported and the
                        // stream stays null, so status 3 follows as well.
                        val outputStream2 = context.contentResolver?.openOutputStream(newFile.uri)
                        outputStream = outputStream2
                    } catch (e: FileNotFoundException) {
                        withContext(Dispatchers.Main) {
                            showStatus(scope, 2)
                        }
                    }
                    if (outputStream == null) {
                        withContext(Dispatchers.Main) {
                            showStatus(scope, 3)
                        }
                    } else {
                        try {
                            var byteCount = zipInputStream.read(buffer)
                            while (byteCount > 0) {
                                // Running total across all entries, not reset per file.
                                workingBytes += byteCount

                                // Report progress at most once per second
                                if (System.currentTimeMillis() > timestamp + 1000) {
                                    timestamp = System.currentTimeMillis()
                                    withContext(Dispatchers.Main) {
                                        showProgress(scope, workingBytes, 1)
                                    }
                                }
                                outputStream.write(buffer, 0, byteCount)
                                byteCount = zipInputStream.read(buffer)
                            }
                        } finally {
                            // The output stream is closed even if a read or write throws.
                            outputStream.close()
                        }
                    }
                }
            }
            // Skips any unread bytes of the current entry, such as an entry whose file or stream
            // could not be created.
            zipInputStream.closeEntry()
            zipEntry = zipInputStream.nextEntry
        }
        // Also closes the underlying FileInputStream.
        zipInputStream.close()
        withContext(Dispatchers.Main) {
            showComplete(scope, extractedCount, 1)
        }
    }
}
