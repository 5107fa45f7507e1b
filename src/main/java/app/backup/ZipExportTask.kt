/*
 * Writes a DocumentFile tree into an open ZipOutputStream. A file becomes one entry, named by its
 * parent path plus its name, filled from the content resolver through the buffer held by the
 * ProgressCounter. A directory recurses into each child with the path extended by its name and a
 * slash. Children are awaited one at a time, so entries never interleave. The zip stream is never
 * closed here.
 */
package app.backup

import android.content.Context
import app.export.ProgressCounter
import androidx.documentfile.provider.DocumentFile as AppFileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipExportTask(
    private val document: AppFileItem,
    private val stream: ZipOutputStream,
    private val context: Context,
    private val input: ProgressCounter,
    // Folder path of the entry inside the zip ("" at the top, "a/" inside folder a).
    private val parent: String = ""
) {

    suspend fun run() {

        // One buffer serves every entry; because children run one after another, no two reads use
        // it at once.
        val buffer = input.buffer

        if (document.isFile()) {
            val entry = ZipEntry(parent + document.name)
            stream.putNextEntry(entry)
            // If no input stream is returned, the entry is still written, but left empty, and
            // closed.
            context.contentResolver?.openInputStream(document.uri)?.use { input ->
                while (true) {
                    val read = input.read(buffer)
                    if (read <= 0) break
                    stream.write(buffer, 0, read)
                }
            }
            stream.closeEntry()
            return
        }

        if (document.isDirectory()) {
            // Each child is written into the same zip stream, one after another
            document.listFiles()
                .forEach { child ->
                    withContext(Dispatchers.IO) {
                        // Example: a top-level folder "a" holding "b.txt" gives the entry
                        // "a/b.txt", since the starting folder's own name is part of each path.
                        ZipExportTask(child, stream, context, input, parent + document.name + "/").run()
                    }
                }
        }
    }
}
