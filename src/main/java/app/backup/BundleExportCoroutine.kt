/*
 * Exports installed apps one at a time. For each AppEntry it gets the base and split APK paths
 * from the package manager, adds the package's OBB files and sums their sizes. It then checks the
 * storage target that StoragePaths resolves for that sum plus 20%. Depending on the result it
 * either posts a BackupSpaceCheckTask or hands the files to the exporter. Several files go to
 * exportMultiple as one archive, and a lone path ending in .apk goes to exportSingle. Every task
 * built here runs through withContext on Dispatchers.Main, while the file and size work stays on
 * the caller's dispatcher.
 */
package app.backup

import compat.Closeables
import storage.StoragePaths
import app.listeners.CoroutineTask
import app.listeners.InstallerTask
import android.content.pm.PackageManager
import model.AppEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import obb.FileSizeFormatter
import androidx.documentfile.provider.DocumentFile as AppFileItem
import kotlinx.coroutines.CoroutineScope
import java.io.File
import app.backup.BackupOperations as BundleExporter

/**
 * Exports a list of AppEntry items.
 */
internal suspend fun bundleExportCoroutine(
    bundleItemsToExport: ArrayList<AppEntry>,
    exporter: BundleExporter
) {
    // An empty list returns at once, so the closing task with code 6 is not run for it.
    if (bundleItemsToExport.size <= 0) return
    
    bundleItemsToExport.forEachIndexed { i, item ->
        withContext(Dispatchers.Main, InstallerTask(i, null, exporter, item) as suspend CoroutineScope.() -> Any?)
        
        item.fileName = exporter.baseName(item)
        val packageName = item.packageName
        val context = exporter.context
        val pm = context.packageManager ?: return@forEachIndexed

        var baseApkPath: String? = null
        var splitApkPaths: Array<String>? = null
        try {
            // If the package is not installed, the exception is only printed and baseApkPath stays
            // null, so the item is skipped below and no space-check task is posted for it.
            val ai = Closeables.getApplicationInfo(pm, packageName, PackageManager.GET_META_DATA)
            baseApkPath = ai.sourceDir
            splitApkPaths = ai.splitSourceDirs
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }

        baseApkPath ?: return@forEachIndexed
        var rawSizeDbl = File(baseApkPath).length()
        val paths = ArrayList<String>()
        val fileNames = ArrayList<String>()
        paths.add(baseApkPath)
        // The archive entry name is the part after the last slash, so "/data/app/x/base.apk"
        // becomes "base.apk". paths and fileNames stay index-aligned.
        fileNames.add(baseApkPath.substring(
            baseApkPath.lastIndexOf("/") + 1
        ))

        if (splitApkPaths != null) {
            var idx = 0
            while (idx < splitApkPaths.size) {
                val p = try {
                    splitApkPaths[idx]
                } catch (e: ArrayIndexOutOfBoundsException) {
                    throw NoSuchElementException(e.message)
                }
                rawSizeDbl += File(p).length()
                paths.add(p)
                fileNames.add(p.substring(
                    p.lastIndexOf("/") + 1
                ))
                idx++
            }
        }

        // OBB files keep their absolute source path in paths, but their entry name is placed under
        // "Android/Obb/<package>/".
        val obbFiles = FileSizeFormatter.obbFiles(packageName)
        for (file in obbFiles) {
            rawSizeDbl += file.length()
            paths.add(file.absolutePath)
            fileNames.add(
                "Android/Obb/$packageName/" + file.absolutePath.substring(
                    file.absolutePath.lastIndexOf("/") + 1
                )
            )
        }
        var rawSize = rawSizeDbl

        // Space check
        val storageType = StoragePaths(context, 1).resolve()
        // If resolve() returns null, freeSpace stays 0 and isReachable stays true, so the check
        // below posts code 3.
        var freeSpace = 0L
        var isReachable = true
        if (storageType != null) {
            if (storageType is File && storageType.exists()) {
                freeSpace = storageType.usableSpace
            } else if (storageType is AppFileItem) {
                if (storageType.canWrite()) {
                    freeSpace = Closeables.freeSpace(context, storageType)
                    if (freeSpace == 0L) {
                        // A writable DocumentFile that reports zero free space is treated as just
                        // large enough. With rawSize 1000 this gives 1201, which is above the
                        // required 1200, so the export goes ahead.
                        freeSpace = ((rawSize + 1) * 1.2).toLong()
                    }
                } else {
                    isReachable = false
                }
            } else {
                isReachable = false
            }
        }

        // This keeps 20% headroom. A 100000-byte sum needs more than 120000 bytes free.
        val requiredSize = (rawSize * 1.2).toLong()

        if (!isReachable) {
            // Code 4 marks an unreachable target and code 3 marks too little space. Neither of
            // these branches exports anything.
            withContext(Dispatchers.Main, BackupSpaceCheckTask(4, null, exporter, item) as suspend CoroutineScope.() -> Any?)
        } else if (freeSpace <= requiredSize) {
            withContext(Dispatchers.Main, BackupSpaceCheckTask(3, null, exporter, item) as suspend CoroutineScope.() -> Any?)
        } else {
            val fileNameBase = exporter.baseName(item)
            if (paths.size > 1) {
                // Extension
                val sharedPrefs = try {
                    val prefs = context.getSharedPreferences("CoreSettings", 0)
                    // A stored value without a leading dot, such as "apks", becomes ".apks" below.
                    // A null value falls back to ".xapk".
                    if (prefs.contains("xapk_extension")) prefs.getString("xapk_extension", ".xapk") else ".xapk"
                } catch (e: Exception) {
                    ".xapk"
                }
                
                var extension = sharedPrefs
                if (extension != null && !extension.startsWith(".")) {
                    extension = ".$extension"
                }
                val fullFileName = if (extension != null) "$fileNameBase$extension" else "$fileNameBase.xapk"

                item.fileName = fullFileName
                exporter.exportFileName = fullFileName
                // The padded size, not the raw sum, is what gets passed to exportMultiple.
                rawSize = requiredSize
                exporter.exportMultiple(paths, fileNames, fullFileName, rawSize)
            } else if (paths.size == 1) {
                val basePath = paths[0]
                if (basePath.endsWith(".apk")) {
                    exporter.exportSingle(item)
                }
            }
        }
    }

    // After the loop, CoroutineTask runs with code 6 and the whole list, including any items that
    // were skipped.
    withContext(Dispatchers.Main, CoroutineTask(exporter, bundleItemsToExport, null, 6) as suspend CoroutineScope.() -> Any?)
}
