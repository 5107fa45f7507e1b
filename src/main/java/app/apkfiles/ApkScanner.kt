/*
 * Finds installable Android packages on device storage, inspects APK bundles, and provides a few
 * UI and text-editing helpers. Instance methods branch on variant: it decides whether
 * profile-installer events are logged and which preference type getSummary reads. The companion
 * holds the shared helpers. findInstallableFiles walks every storage root through findApkFiles and
 * then filters the results by split metadata. loadIconFromBundle calls extractApkEntries before it
 * lists the unpacked APKs, and caches the icon in the shared IconCache.icons map under the
 * bundle's file name.
 */
package app.apkfiles
import helpers.Closeables
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Environment
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.export.IconCache
import com.syleria.installer.R
import androidx.documentfile.provider.DocumentFile as AppFileItem
import files.FileSizeFormatter
import android.view.inputmethod.InputConnection as EditorConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.text.style.ReplacementSpan as PlainSpan
import storage.StorageRoot
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import kotlin.reflect.KClass

/**
 * Several members choose their behaviour by variant: 28 silences the profile-installer logging
 * methods and 24 selects the edit-text branch of getSummary, while any other value takes the else
 * branches.
 */
class ApkScanner(val variant: Int) {
    // Always reports no content.
    fun hasContent(sequence: CharSequence?): Boolean {
        return false
    }

    /**
     * Maps a profile-installer result code to its constant name and logs it under the
     * ProfileInstaller tag. Codes with no mapping log an empty message. For codes 6, 7 and 8, o
     * must be a Throwable or null, or the cast throws ClassCastException.
     */
    fun onResultReceived(i: Int, o: Any?) {
        when (variant) {
            28 -> {}
            else -> {
                var str = ""
                str = when (i) {
                    2 -> "RESULT_ALREADY_INSTALLED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    1 -> "RESULT_INSTALL_SUCCESS"
                    7 -> "RESULT_IO_EXCEPTION"
                    4 -> "RESULT_NOT_WRITABLE"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    else -> ""
                }
                // Example: i = 7 logs "RESULT_IO_EXCEPTION" at error level with o's stack trace,
                // while i = 1 logs "RESULT_INSTALL_SUCCESS" at debug level with no throwable.
                if (i == 6 || i == 7 || i == 8) {
                    Log.e("ProfileInstaller", str, o as Throwable?)
                } else {
                    Log.d("ProfileInstaller", str)
                }
            }
        }
    }

    private fun onEventLogged(i: Int, o: Any?) {}
    private fun release() {}

    /**
     * Follows the same variant rule as onResultReceived: only variant 28 skips the debug line.
     */
    fun logCompressedProfile() {
        when (variant) {
            28 -> {}
            else -> {
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
            }
        }
    }

    /**
     * Returns the stored text or the selected list entry, or the not_set string when that value is
     * empty. The cast must match variant: 24 needs an EditTextPreference and any other value a
     * ListPreference, or ClassCastException is thrown.
     */
    fun getSummary(preference: Preference): CharSequence? {
        return when (variant) {
            24 -> {
                val textPreference = preference as EditTextPreference
                if (TextUtils.isEmpty(textPreference.text)) {
                    textPreference.context.getString(R.string.not_set)
                } else {
                    textPreference.text
                }
            }
            else -> {
                val listPreference = preference as ListPreference
                val entries: Array<CharSequence>? = listPreference.entries
                // findIndexOfValue gives -1 when the value is null or not among the entry values,
                // so entry stays null and the summary falls back to not_set. Example: values [a,
                // b], entries [Alpha, Beta] and value b give index 1 and the summary Beta.
                val index = listPreference.findIndexOfValue(listPreference.value)
                val entry: CharSequence? =
                    if (index >= 0 && entries != null) entries[index] else null
                if (TextUtils.isEmpty(entry)) {
                    listPreference.context.getString(R.string.not_set)
                } else {
                    // The lookup runs again with the same value, so the entry returned is the one
                    // just tested as non-empty.
                    val index = listPreference.findIndexOfValue(listPreference.value)
                    if (index >= 0 && entries != null) entries[index] else null as CharSequence?
                }

            }
        }
    }

    /**
     * Creates a folder called name under fileItem, which may be a java.io.File or a DocumentFile;
     * any other type, null included, does nothing and returns false. On success a toast is shown
     * and onCreated runs on the main dispatcher. Failures, and a File folder that already exists,
     * are reported through showMessage. The result says whether a folder was created.
     */
    suspend fun createFolderInDirectory(fileItem : Any?,
        name : String, context: Context,
        onCreated: () -> Unit): Boolean {
        var isCreated = false
        var message = ""
        if (fileItem is File){
            // The child path is built by string joining, so name is used as given. mkdir creates
            // only the last level and fails when the parent is missing.
            val dir = File("${fileItem.absolutePath}/${name}")
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    message = context.getString(R.string.core_create_dialog_folder_error)
                    showMessage(context, message)
                } else {
                    message = context.getString(R.string.core_create_dialog_folder_created)
                    isCreated = true
                    // Toast needs the main thread. onCreated runs there after the toast is queued,
                    // before the function returns true.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        onCreated()
                    }
                }
            } else {
                message = context.getString(R.string.core_create_dialog_already_exists)
                showMessage(context, message)
            }
        } else if(fileItem is AppFileItem) {
            // createDirectory returns null on failure, and the exists check also treats a returned
            // document that is missing as a failure.
            val directory = fileItem.createDirectory(name)
            if (directory == null || !directory.exists()) {
                message = context.getString(R.string.core_create_dialog_folder_error)
                showMessage(context, message)
            } else {
                message = context.getString(R.string.core_create_dialog_folder_created)
                isCreated = true
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    onCreated()
                }
            }
        }
        return isCreated
    }

    /**
     * Reads the signing certificates of an installed package with the GET_SIGNATURES flag. It
     * throws NameNotFoundException when the package is not installed, and the returned array may
     * be null.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        val packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        return (packageInfo.signatures)
    }

    companion object {
        /**
         * Process-wide mutable slots for ApkScanner instances, shared by every caller of the
         * companion.
         */
        var viewModelFactory  : ApkScanner? = null
        var diagnosticsLogger : ApkScanner? = null
        var preferenceSummaryProvider : ApkScanner? = null
        var coroutineFactory  : ApkScanner? = null

        /** hasObbEntry under the name the XAPK install step uses. */
        fun containsObb(file: File): Boolean = hasObbEntry(file)

        /**
         * Opens the file as a zip and returns true at the first entry whose name ends with .obb
         * (case-sensitive), stopping the scan there. An exception, for example from a non-zip
         * file, is printed and gives false unless a match was already found.
         */
        @JvmStatic
        fun hasObbEntry(file: File): Boolean {
            var hasEntry = false
            try {
                val zipFile = ZipFile(file)
                val entries = zipFile.entries()

                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    if (entry.name.endsWith(".obb")) {
                        hasEntry = true
                        break
                    }
                }
                zipFile.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return hasEntry
        }

        /**
         * Switches to the main dispatcher, so suspend code running on a background thread can show
         * a short toast.
         */
        suspend fun showMessage(context: Context, str: String) {
            withContext(Dispatchers.Main) {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * On a cache miss it unpacks the bundle's .apk entries into a temp folder, parses each one
         * for its icon and then removes the folder. A cached null counts as a miss, so bundles
         * without a usable icon are unpacked again on every call.
         */
        fun loadIconFromBundle(file: File, context: Context): Drawable? {
            var app: Drawable? = IconCache.icons[file.name]
            if (app == null) {
                val access = context.getExternalFilesDir(null)
                val dir: File = File(access, "tmp")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The folder is named after the file up to its last dot, e.g. game.xapk gives
                // tmp/game. A name with no dot makes lastIndexOf return -1, and substring then
                // throws.
                val dirTmp: File = File(dir, file.name.substring(0, file.name.lastIndexOf(".")))
                if (!dirTmp.exists()) {
                    dirTmp.mkdirs()
                }
                val apkFound = extractApkEntries(file, dirTmp)
                if (apkFound) {
                    val files: Array<out File>? = dirTmp.listFiles()
                    if (files != null && files.isNotEmpty()) {
                        for (apk in files) {
                            val path = apk.absolutePath
                            // Pointing sourceDir and publicSourceDir at the unpacked file lets
                            // loadIcon read resources from that archive instead of from an
                            // installed package.
                            val packageInfo = Closeables.getPackageArchiveInfo(context.packageManager, path, PackageManager.GET_META_DATA)
                            val info = packageInfo?.applicationInfo
                            if (info != null) {
                                info.sourceDir = path
                                info.publicSourceDir = path
                                app = info.loadIcon(context.packageManager)
                            } else {
                                app = null
                            }
                            // Every APK writes the same cache key, so the icon kept is the last
                            // file's. A later APK with no info replaces an earlier icon with null.
                            IconCache.icons[file.name] = app
                            try {
                                apk.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Cleanup runs only after extraction reports success. When extraction fails,
                    // the method returns null and the temp folder stays in place.
                    if (dirTmp.exists()) {
                        FileSizeFormatter.deleteDirectory(dirTmp)
                    }
                }
            }
            return app
        }

        /**
         * Returns a path made of one straight segment from the start point to the end point.
         */
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        /**
         * Recursively collects files ending in .apk (case-sensitive) or in .xapk, .apks, .apkm or
         * .zip (any case), skipping names that start with a dot. It returns an empty list when dir
         * cannot be listed.
         */
        fun findApkFiles(dir: File, context: Context): ArrayList<File> {
            val result: ArrayList<File> = ArrayList()
            val files = dir.listFiles()
            if (files != null) {
                val packageName: String = context.packageName
                for (file in files) {
                    if (file.isDirectory) {
                        val pathString = file.absolutePath
                        // Skips this app's own Android/data/<package> folder and any folder whose
                        // name contains Backups in any case. Example: for package pkg,
                        // .../Android/data/pkg is skipped but .../Android/data/other is scanned.
                        if (!pathString.endsWith("Android/data/$packageName") && !file.name
                                .contains("Backups", true)
                        ) {
                            result.addAll(findApkFiles(file, context))
                        }
                    } else {
                        val tempPath = file.name
                        if ((tempPath.endsWith(".apk") || tempPath
                                .endsWith(".xapk", true) || tempPath.endsWith(".apks", true) || tempPath.endsWith(
                                ".apkm", true
                            ) || tempPath.endsWith(".zip", true)) && !tempPath.startsWith(".")
                        ) {
                            result.add(file)
                        }
                    }
                }
            }
            return result
        }

        /**
         * Removes text around a collapsed cursor, counting beforeLength and afterLength as code
         * points when count is true and as UTF-16 chars otherwise. Deletion happens only when at
         * least one ReplacementSpan overlaps the computed range; the range is then widened to
         * cover those spans. Otherwise nothing is removed and false is returned, as also happens
         * for a missing or non-collapsed selection, negative lengths or broken surrogates.
         */
        fun deleteSurroundingCodePoints(inputConnection: EditorConnection, editable: Editable?, beforeLength: Int, afterLength: Int, count: Boolean): Boolean {
            if (editable != null && beforeLength >= 0 && afterLength >= 0) {
                var start: Int = Selection.getSelectionStart(editable)
                var end: Int = Selection.getSelectionEnd(editable)
                if (start != -1 && end != -1 && start == end) {
                    if (count) {
                        // Steps over whole code points; a broken surrogate pair gives -1
                        var deleteBefore = maxOf(beforeLength, 0)
                        var length = editable.length
                        if (start >= 0 && length >= start && deleteBefore >= 0) {
                            var reachedSurrogate = false
                            // A non-surrogate counts as one, a low surrogate counts only together
                            // with the high surrogate to its left, and a lone high surrogate
                            // fails. Example: "a😀" with the cursor at 3 and beforeLength 1 passes
                            // the low surrogate at 2 and the high at 1, so start becomes 1.
                            while (deleteBefore != 0) {
                                start--
                                if (start < 0) {
                                    start = if (reachedSurrogate) -1 else 0
                                    break
                                }
                                val charAt: Char = editable.get(start)
                                if (reachedSurrogate) {
                                    if (!Character.isHighSurrogate(charAt)) {
                                        start = -1
                                        break
                                    }
                                    deleteBefore--
                                    reachedSurrogate = false
                                } else if (!Character.isSurrogate(charAt)) {
                                    deleteBefore--
                                } else if (Character.isHighSurrogate(charAt)) {
                                    start = -1
                                    break
                                } else {
                                    reachedSurrogate = true
                                }
                            }
                        } else {
                            start = -1
                        }

                        var deleteAfter = maxOf(afterLength, 0)
                        length = editable.length
                        if (end >= 0 && length >= end && deleteAfter >= 0) {
                            var reachedSurrogate = false
                            // Mirrors the backward walk: a high surrogate needs a low surrogate
                            // after it, and a lone low surrogate fails. Reaching the text end
                            // stops the walk, and fails only when half a pair is pending.
                            while (deleteAfter != 0) {
                                if (end >= length) {
                                    if (reachedSurrogate) {
                                        end = -1
                                    }
                                    break
                                }
                                val charAt = editable.get(end)
                                if (reachedSurrogate) {
                                    if (!Character.isLowSurrogate(charAt)) {
                                        end = -1
                                        break
                                    }
                                    deleteAfter--
                                    end++
                                    reachedSurrogate = false
                                } else if (!Character.isSurrogate(charAt)) {
                                    deleteAfter--
                                    end++
                                } else if (Character.isLowSurrogate(charAt)) {
                                    end = -1
                                    break
                                } else {
                                    end++
                                    reachedSurrogate = true
                                }
                            }
                        } else {
                            end = -1
                        }

                        if (start == -1 || end == -1) {
                            return false
                        }
                    } else {
                        // Here the lengths are chars clamped to the text bounds, so a surrogate
                        // pair can be split. Example: cursor 5 with beforeLength 10 gives start 0.
                        start = maxOf(start - beforeLength, 0)
                        end = minOf(end + afterLength, editable.length)
                    }

                    // Spans overlapping the range widen it so that each span is deleted whole.
                    // Example: range 4..6 with a span at 3..8 deletes 3..8.
                    val spans: Array<out PlainSpan> =
                        editable.getSpans(start, end, PlainSpan::class.java)
                    if (spans != null && spans.isNotEmpty()) {
                        for (span in spans) {
                            val spanStart: Int = editable.getSpanStart(span)
                            val spanEnd: Int = editable.getSpanEnd(span)
                            start = minOf(spanStart, start)
                            end = maxOf(spanEnd, end)
                        }
                        start = maxOf(start, 0)
                        end = minOf(end, editable.length)
                        // The batch edit groups the deletion, so the editor receives it as one
                        // change.
                        inputConnection.beginBatchEdit()
                        editable.delete(start, end)
                        inputConnection.endBatchEdit()
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun hasApkEntry(file: File): Boolean {
            var entryCount = 0
            try {
                val zipFile = ZipFile(file)
                val entries = zipFile.entries()

                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    if (entry.name.endsWith(".apk")) {
                        entryCount++
                    }
                }
                zipFile.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return entryCount > 0
        }

        /**
         * Scans every root from FileSizeFormatter.getStorageRoots, or the primary external storage
         * when none are returned. Archive-style names are kept as they are. A plain .apk is kept
         * unless its metadata sets com.android.vending.splits.required to true. When the .apk
         * cannot be parsed, it is kept unless its name starts with split_config.
         */
        fun findInstallableFiles(context: Context): ArrayList<File> {
            val result = ArrayList<File>()
            val tempList = ArrayList<File>()

            val volumes = FileSizeFormatter.getStorageRoots(context)
            if (volumes.size > 0) {
                for (i in volumes.indices) {
                    val volume: StorageRoot = volumes[i]
                    val root = File(volume.path)
                    if (root.exists()) {
                        if (root.isDirectory) {
                            tempList.addAll(findApkFiles(root, context))
                        }
                    }
                }
            } else {
                val root = Environment.getExternalStorageDirectory()
                tempList.addAll(findApkFiles(root, context))
            }

            result.addAll(tempList)

            val installables = ArrayList<File>()
            val pm = context.packageManager

            for (file in result) {
                if (file.name.startsWith(".")) {
                    continue
                }
                if (file.name.endsWith(".apk")) {
                    val path = file.absolutePath
                    val packageInfo = Closeables.getPackageArchiveInfo(pm, path, PackageManager.GET_META_DATA)
                    if (packageInfo != null) {
                        var splitsRequired = false
                        // A failure while reading metadata is printed, and the APK is then treated
                        // as not needing splits, so it is still kept.
                        try {
                            val metaData = packageInfo.applicationInfo?.metaData
                            if (metaData != null) {
                                if (metaData.containsKey("com.android.vending.splits.required")) {
                                    splitsRequired =
                                        metaData.getBoolean("com.android.vending.splits.required")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (!splitsRequired) {
                            installables.add(file)
                        }
                    } else {
                        if (!file.name.startsWith("split_config")) {
                            installables.add(file)
                        }
                    }
                } else if (file.name.endsWith(".xapk", true) ||
                    file.name.endsWith(".apks", true) ||
                    file.name.endsWith(".apkm", true) ||
                    file.name.endsWith(".zip", true)
                ) {
                    installables.add(file)
                }
            }

            return installables
        }

        /**
         * Copies every .apk entry into dirTmp under its relative entry path. It returns false when
         * the archive cannot be read, or at the first entry whose size is not below dirTmp's
         * usable space. A copy error inside one entry is only printed, so a partial file can
         * remain while the result is still true.
         */
        fun extractApkEntries(file: File, dirTmp: File): Boolean {
            try {
                val zipFile = ZipFile(file)
                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    if (entry.name.endsWith(".apk")) {
                        // ZipEntry.size is -1 when unknown, which passes this check. Example: a 50
                        // MB entry with 40 MB free returns false, and entries copied before it are
                        // left behind.
                        if (entry.size < dirTmp.usableSpace) {
                            val apkFile = File(dirTmp, entry.name)
                            // Entry names such as ../x.apk resolve outside dirTmp and are skipped
                            // rather than written.
                            if (!isInsideDirectory(apkFile, dirTmp)) {
                                continue
                            }
                            apkFile.parentFile?.mkdirs()
                            val inputStream = zipFile.getInputStream(entry)
                            val outputStream = FileOutputStream(apkFile)
                            try {
                                val buffer = ByteArray(8192)
                                var bytesRead: Int

                                // Copies in 8 KB chunks until read returns -1 at the end of the
                                // entry.
                                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                    outputStream.write(buffer, 0, bytesRead)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                inputStream.close()
                                outputStream.close()
                            }
                        } else {
                            zipFile.close()
                            return false
                        }
                    }
                }
                zipFile.close()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        /**
         * Compares canonical paths, so .. segments and symlinks are resolved first. The appended
         * separator stops a sibling such as tmp/game2 from matching tmp/game, and dir itself does
         * not count as inside.
         */
        private fun isInsideDirectory(file: File, dir: File): Boolean {
            val dirPath = dir.canonicalPath
            val filePath = file.canonicalPath
            return filePath.startsWith(dirPath + File.separator)
        }
    }
}
