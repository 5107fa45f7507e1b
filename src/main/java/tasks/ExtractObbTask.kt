/*
 * Unpacks the APK and OBB entries of a zip bundle in one pass. APKs go flat into the target
 * folder, and each OBB goes to a folder under the shared Android/obb tree. It sums the entry sizes
 * first, so progress is a percent of all the bytes to write, sent whenever the whole-number
 * percent changes. An OBB's folder takes the entry's parent folder when that looks like a package
 * name, and otherwise the package named in the bundle's manifest.json.
 */
package tasks

import android.os.Environment
import app.backup.BackgroundJobLambda
import app.listeners.FileOpenHelper
import app.listeners.InstallerListener
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Unzips a bundle: its APK entries into [targetDir], its OBB entries into
 * Android/obb/<package>. Progress (percent of the bytes) goes to the installer screen of
 * [listener] through BackgroundJobLambda's unzip-progress variant.
 */
class ExtractObbTask(
    private val file: File,
    private val helper: Any?,
    private val targetDir: File,
    private val listener: InstallerListener?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // use closes the zip even when a write throws; files already written are left in place.
        ZipFile(file).use { zip ->
            val entries = zip.entries().toList().filter { isApkEntry(it.name) || isObbEntry(it.name) }
            // An entry's size is -1 when unknown, so coerceAtLeast keeps such an entry from
            // lowering the total.
            val total = entries.sumOf { it.size.coerceAtLeast(0L) }
            var done = 0L
            // Starting at -1 makes the first computed percent, even 0, get reported.
            var shown = -1
            for (entry in entries) {
                // Only the file name is kept, so two entries with the same name in different
                // folders write to the same target file.
                val name = File(entry.name).name
                val target = if (isObbEntry(entry.name)) {
                    File(obbDir(zip, entry.name), name)
                } else {
                    File(targetDir, name)
                }
                // Makes the target folder or Android/obb/<package> before the file is opened for
                // writing.
                target.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input ->
                    FileOutputStream(target).use { output ->
                        val buffer = ByteArray(8192)
                        var read = input.read(buffer)
                        while (read != -1) {
                            output.write(buffer, 0, read)
                            done += read
                            // With a total of zero, 100 is reported; otherwise 250 of 1000 bytes
                            // gives 25.
                            val percent = if (total > 0) (done * 100 / total).toInt() else 100
                            // Reporting only on a change sends about one update per percent, not
                            // one per 8 KB buffer.
                            if (percent != shown && listener != null) {
                                shown = percent
                                BackgroundJobLambda(percent, FileOpenHelper(listener.activity)).invoke(scope)
                            }
                            read = input.read(buffer)
                        }
                    }
                }
            }
        }
    }

    /** Android/obb/<package>: the package is the entry's folder, else manifest.json's package_name. */
    private fun obbDir(zip: ZipFile, entryName: String): File {
        val root = File(Environment.getExternalStorageDirectory(), "Android/obb")
        val parent = File(entryName).parentFile?.name
        // The parent must contain a dot and not be named obb, so com.example.game/main.obb goes to
        // Android/obb/com.example.game, while obb/main.obb or a top-level entry falls back to the
        // manifest.
        if (parent != null && parent != "obb" && parent.contains('.')) return File(root, parent)
        val manifest = zip.getEntry("manifest.json")
        val pkg = if (manifest != null) {
            // optString gives an empty string when package_name is absent, as does a bundle
            // without manifest.json, and that empty name is what is passed to File.
            JSONObject(zip.getInputStream(manifest).bufferedReader().use { it.readText() }).optString("package_name")
        } else ""
        return File(root, pkg)
    }

    /**
     * Both checks are case sensitive and reject folder entries, whose names end in '/'.
     */
    companion object {
        /** An APK inside a bundle: a ".apk" entry, as ApkScanner.hasApkEntry. */
        @JvmStatic
        fun isApkEntry(name: String): Boolean = !name.endsWith("/") && name.endsWith(".apk")

        /** An OBB file inside a bundle: a ".obb" entry, as ApkScanner.hasObbEntry. */
        @JvmStatic
        fun isObbEntry(name: String): Boolean = !name.endsWith("/") && name.endsWith(".obb")
    }
}
