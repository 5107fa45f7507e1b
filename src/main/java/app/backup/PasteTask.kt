package app.backup

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import app.listeners.InstallerTask
import com.syleria.core.activities.FileExplorerActivity
import callbacks.CacheCallbacks
import fileops.FileOperationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The copy worker: copies (or moves) sources (Files or DocumentFiles) into destination (a File
 * folder or a DocumentFile folder). It starts at once: total size, then every entry
 * (InstallerTask kind 4), reporting to callbacks.
 */
class PasteTask(
    @JvmField val destination: Any,
    @JvmField val sources: ArrayList<*>,
    @JvmField val callback: FileOperationListener?,
    @JvmField val move: Boolean,
    activity: AppCompatActivity
) : CacheOperations(sources, callback) {
    @JvmField val context: Context = activity.applicationContext
    @JvmField var percent = 0
    @JvmField var copiedBytes = 0L
    @JvmField var totalBytes = 0L

    // The names InstallerTask kinds 4 to 6 read.
    val files: ArrayList<*> get() = sources
    var totalSize: Long
        get() = totalBytes
        set(value) {
            totalBytes = value
        }
    val copiedSize: Long get() = copiedBytes
    @JvmField val job: Job = CoroutineScope(Dispatchers.Main).launch(block = InstallerTask(this, null, 4) as suspend CoroutineScope.() -> Unit)

    init {
        if (activity is FileExplorerActivity) {
            activity.copyTask = job
        }
    }

    /** Copies a file or folder into the folder dest; the new File, or null if it failed. */
    suspend fun copyFile(source: File, dest: File): File? {
        val target = File(dest, source.name)
        // A file pasted onto itself (same folder) is not copied.
        if (target.canonicalPath == source.canonicalPath) return null
        return try {
            if (source.isDirectory) {
                if (!target.exists() && !target.mkdirs()) return null
                for (child in source.listFiles() ?: emptyArray()) {
                    copyFile(child, target) ?: return null
                }
            } else {
                StreamCopyTask(this, FileInputStream(source), FileOutputStream(target), source.name).run()
            }
            target
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Copies a file or folder into the document folder dest; the new document, or null. */
    suspend fun copyFileToDocument(source: File, dest: DocumentFile): DocumentFile? {
        return copyDocument(DocumentFile.fromFile(source), dest)
    }

    /** Copies a document (file or folder) into the document folder dest; the new one, or null. */
    suspend fun copyDocument(source: DocumentFile, dest: DocumentFile): DocumentFile? {
        val name = source.name ?: return null
        return try {
            if (source.isDirectory) {
                val folder = dest.findFile(name) ?: dest.createDirectory(name) ?: return null
                for (child in source.listFiles()) {
                    copyDocument(child, folder) ?: return null
                }
                folder
            } else {
                val target = dest.createFile(source.type ?: "application/octet-stream", name) ?: return null
                val input = context.contentResolver.openInputStream(source.uri) ?: return null
                val output = context.contentResolver.openOutputStream(target.uri) ?: return null
                StreamCopyTask(this, input, output, name).run()
                target
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        /** Deletes a file or a folder with its contents. */
        @JvmStatic
        fun deleteFile(file: File): Boolean = file.deleteRecursively()
    }
}

/**
 * The copy worker as the per-entry tasks see it: the entries, their listener, and the sizes.
 */
open class CacheOperations(
    @JvmField val entries: ArrayList<*>,
    @JvmField val callbacks: CacheCallbacks?
) {
    companion object {
        /** Size of a file, or of a folder's contents. */
        @JvmStatic
        fun sizeOf(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }

        /** Size of a document, or of a folder's contents. */
        @JvmStatic
        fun entrySize(document: DocumentFile): Long =
            if (document.isDirectory) document.listFiles().sumOf { entrySize(it) } else document.length()
    }
}
