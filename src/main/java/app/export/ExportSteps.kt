package app.export

import app.listeners.DecompressController
import app.listeners.DecompressDialogViews
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Shared state of one compress or decompress run: the entries done so far and the read buffer.
 */
class ProgressCounter {
    @JvmField var count = 0
    @JvmField val buffer = ByteArray(8192)
}

/**
 * Before zipping: locks the name input and shows the counter at 0 of the entries. Runs when built.
 */
class CompressCancelListener(scope: DecompressDialogViews, files: ArrayList<*>) {
    init {
        scope.showCountingProgress("0/${files.size}")
    }
}

/**
 * Writes one local file into the zip under entryName; a folder adds its children below it.
 * Runs when built.
 */
class CompressConfirmListener(file: File, entryName: String, zos: ZipOutputStream, counter: ProgressCounter) {
    init {
        if (file.isDirectory) {
            for (child in file.listFiles() ?: emptyArray()) {
                CompressConfirmListener(child, entryName + "/" + child.name, zos, counter)
            }
        } else {
            zos.putNextEntry(ZipEntry(entryName))
            FileInputStream(file).use { input ->
                while (true) {
                    val read = input.read(counter.buffer)
                    if (read <= 0) break
                    zos.write(counter.buffer, 0, read)
                }
            }
            zos.closeEntry()
        }
    }
}

/**
 * Shows "i/n" and the share of entries done on the compress dialog.
 */
fun reportProgress(scope: DecompressDialogViews, counter: ProgressCounter, files: ArrayList<*>, text: String) {
    scope.countText.text = text
    scope.progressBar.progress = if (files.isEmpty()) 100 else counter.count * 100 / files.size
}

/**
 * Decompress status: 1 and 4 = started, 2 and 3 = an output could not be opened.
 */
fun showStatus(scope: DecompressController, code: Int) {
    if (code == 1 || code == 4) scope.showDecompressing() else scope.showDecompressError()
}

fun showProgress(scope: DecompressController, bytes: Long, kind: Int) {
    scope.showDecompressProgress(bytes)
}

fun showComplete(scope: DecompressController, count: Int, kind: Int) {
    scope.showDecompressComplete(count)
}
