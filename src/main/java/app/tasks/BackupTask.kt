package app.tasks

import android.content.Context
import app.backup.BackupOperations
import app.backup.NotifyTask
import app.backup.BackupSpaceCheckTask
import androidx.documentfile.provider.DocumentFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import model.AppEntry
import storage.StoragePaths
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The backup worker: writes an app's base APK, or its APKs and OBB files as one archive, into the
 * backup folder (a File or a document tree) and reports progress to [target]. [path] is the name
 * of the file being written, so a cancelled run can remove it.
 */
abstract class BackupTask(@JvmField val context: Context, @JvmField val target: Any?) {
    @JvmField
    var cancelled = false

    @JvmField
    var path: String? = null

    // The same reporter under the name the backup tasks read.
    @JvmField val listener: Any? = target

    // The archive being written; the same value as path.
    var exportFileName: String?
        get() = path
        set(value) {
            path = value
        }

    // Package name plus version name, e.g. "com.example.app_1.2"
    fun baseName(item: AppEntry): String {
        val versionName = try {
            context.packageManager.getPackageInfo(item.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return if (versionName != null) item.packageName + "_" + versionName else item.packageName
    }

    // Creates fileName in the backup folder; null when the folder is missing or cannot be written.
    private fun openOutput(fileName: String): OutputStream? {
        path = fileName
        val folder = StoragePaths(context, 1).resolve()
        if (folder is File) {
            folder.mkdirs()
            return FileOutputStream(File(folder, fileName))
        }
        if (folder is DocumentFile) {
            folder.findFile(fileName)?.delete()
            val document = folder.createFile("application/octet-stream", fileName) ?: return null
            return context.contentResolver.openOutputStream(document.uri)
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun notify(percent: Int) {
        withContext(Dispatchers.Main, NotifyTask(this as BackupOperations, percent, null, 0) as suspend CoroutineScope.() -> Any?)
    }

    // The names the saved-state frames (StepContinuationA/D, ZipContinuation) call.
    suspend fun runStepA(item: AppEntry?): Any? = exportSingle(item)

    suspend fun runStepB(input: InputStream?, output: OutputStream?): Any? = writeStream(input, output, null)

    suspend fun runZip(paths: ArrayList<*>?, names: ArrayList<*>?, fileName: String?, size: Long): Any? =
        exportMultiple(paths, names, fileName, size)

    /** Copies the base APK alone as <baseName>.apk. */
    @Suppress("UNCHECKED_CAST")
    suspend fun exportSingle(item: AppEntry?): Any? {
        val entry = item ?: return null
        val sourceDir = context.packageManager.getApplicationInfo(entry.packageName, 0).sourceDir
        val fileName = baseName(entry) + ".apk"
        entry.fileName = fileName
        val output = openOutput(fileName)
        if (output == null) {
            withContext(Dispatchers.Main, BackupSpaceCheckTask(2, null, this as BackupOperations, entry) as suspend CoroutineScope.() -> Any?)
            return null
        }
        return writeStream(FileInputStream(sourceDir), output, fileName)
    }

    /** Copies input to output in 8 KB steps with percent progress, then closes both. */
    suspend fun writeStream(input: InputStream?, output: OutputStream?, name: String?): Any? {
        if (input == null || output == null) return null
        try {
            val total = if (input is FileInputStream) input.channel.size() else input.available().toLong()
            notify(0)
            copyWithProgress(input, output, total, 0L)
            output.flush()
        } finally {
            input.close()
            output.close()
        }
        return Unit
    }

    /**
     * Copies input to output in 8 KB steps. The byte count goes on from copied, and each whole
     * percent of total it passes is reported; returns the new count.
     */
    private suspend fun copyWithProgress(input: InputStream, output: OutputStream, total: Long, copied: Long): Long {
        val buffer = ByteArray(8192)
        var count = copied
        var percent = if (total > 0) (count * 100 / total).toInt() else 0
        while (true) {
            currentCoroutineContext().ensureActive()
            val read = input.read(buffer)
            if (read < 0) return count
            output.write(buffer, 0, read)
            count += read
            if (total > 0 && count * 100 / total > percent) {
                percent = (count * 100 / total).toInt()
                notify(percent)
            }
        }
    }

    /**
     * Writes the files in paths into one zip archive named fileName, each under the entry name at
     * the same index of names. Progress counts the bytes of all files.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun exportMultiple(paths: ArrayList<*>?, names: ArrayList<*>?, fileName: String?, size: Long): Any? {
        if (paths == null || names == null || fileName == null) return null
        val output = openOutput(fileName)
        if (output == null) {
            withContext(Dispatchers.Main, BackupSpaceCheckTask(4, null, this as BackupOperations, null) as suspend CoroutineScope.() -> Any?)
            return null
        }
        var total = 0L
        for (p in paths) total += File(p as String).length()
        val zip = ZipOutputStream(output)
        var copied = 0L
        try {
            notify(0)
            for (i in paths.indices) {
                zip.putNextEntry(ZipEntry(names[i] as String))
                BufferedInputStream(FileInputStream(paths[i] as String)).use { input ->
                    copied = copyWithProgress(input, zip, total, copied)
                }
                zip.closeEntry()
            }
        } finally {
            zip.close()
        }
        return Unit
    }
}
