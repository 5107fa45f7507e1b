/*
 * Unpacks a ZIP archive either into a directory given as a file path or into a Storage Access
 * Framework tree reached through DocumentFile. Both functions read entries in order from a
 * ZipInputStream, recreate folders, copy each file's bytes through a buffer, and keep a running
 * byte total across all entries. Every DecompressController call is wrapped in
 * withContext(Dispatchers.Main): a start call, progress at most once per second, then a success
 * call with the entry count or an error call.
 */
package app.export

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import app.listeners.DecompressController
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun extractZipSource(
    targetPath: String,
    zipFile: File,
    source: ProgressCounter,
    controller: DecompressController
) {
    // The caller must supply a ByteArray here; any other type throws ClassCastException before the
    // try block, so the controller hears nothing.
    val buffer = source.buffer as ByteArray
    val targetDir = File(targetPath)
    // The trailing separator makes the prefix test exact: with target "/out/data", a sibling like
    // "/out/data2/x" does not start with "/out/data/".
    val targetDirPath = targetDir.canonicalFile.path + File.separator
    val zipStream = ZipInputStream(zipFile.inputStream())
    var entryCount = 0

    try {
        var entry = zipStream.nextEntry
        // Runs after the first header is read, so a damaged archive can reach the error path
        // without a start call.
        withContext(Dispatchers.Main) { controller.setStartDecompressing() }
        var totalBytes = 0L

        while (entry != null) {
            entryCount++
            val name = entry.name
            val target = File(targetDir, name)
            // The canonical path resolves "..", so entry "../x" becomes "/out/x", fails the prefix
            // test, and ends the whole extraction through the IOException handler; files already
            // written stay on disk.
            if (!target.canonicalFile.path.startsWith(targetDirPath)) {
                throw IOException("Entry is outside of the target dir: $name")
            }

            if (entry.isDirectory) {
                target.mkdirs()
            } else {
                val parentDir = target.parentFile
                if (parentDir != null && !parentDir.exists()) parentDir.mkdirs()

                val output = FileOutputStream(target)
                try {
                    // Reset for each entry, so the first read of every file reports progress at
                    // once, while totalBytes keeps growing across entries.
                    var lastProgressTime = 0L
                    var count: Int
                    while (zipStream.read(buffer).also { count = it } > 0) {
                        totalBytes += count

                        // Report progress at most once per second
                        if (System.currentTimeMillis() > lastProgressTime + 1000) {
                            lastProgressTime = System.currentTimeMillis()
                            withContext(Dispatchers.Main) {
                                controller.updateEntriesProgress(totalBytes)
                            }
                        }
                        output.write(buffer, 0, count)
                    }
                } finally {
                    output.close()
                }
            }

            zipStream.closeEntry()
            entry = zipStream.nextEntry
        }

        // The count includes directory entries as well as files.
        withContext(Dispatchers.Main) { controller.completeDecompressSuccess(entryCount) }

    } catch (e: EOFException) {
        withContext(Dispatchers.Main) { controller.showDecompressError() }
    } catch (e: IOException) {
        withContext(Dispatchers.Main) { controller.showDecompressError() }
    } finally {
        zipStream.close()
    }
}

/**
 * Nothing here catches read failures, so exceptions from opening the source or reading headers
 * reach the caller without an error call.
 */
suspend fun extractFromUri(
    context: Context,
    source: DocumentFile,
    destUri: Uri,
    controller: DecompressController
) {
    withContext(Dispatchers.Main) { controller.setStartDecompressing() }

    val inputStream = context.contentResolver?.openInputStream(source.uri)
    val zip = ZipInputStream(inputStream)
    var entry: ZipEntry? = zip.nextEntry
    // Throws if the destination Uri has no path segments.
    val lastPathSegment = destUri.lastPathSegment!!
    // Keeps the text after the last ":". For example, "primary:Download/apps" becomes
    // "Download/apps"; the tree's own folder is then dropped, so a tree on "primary:Download"
    // walks only ["apps"].
    val folderName = lastPathSegment.substring(
        lastPathSegment.lastIndexOf(":") + 1
    )
    // When destUri points at the tree root itself, removing the tree's own path leaves nothing, so
    // the walk is empty and the root is used.
    val fileParts = folderName.removePrefix(DocumentsContract.getTreeDocumentId(destUri).substringAfterLast(":")).split("/").filter { it.isNotEmpty() }
    var firstFile: DocumentFile? = DocumentFile.fromTreeUri(context, DocumentsContract.buildTreeDocumentUri(destUri.authority, DocumentsContract.getTreeDocumentId(destUri)))

    // Resolve nested directories
    for (part in fileParts) {
        // Matches names case-insensitively and takes the last match, otherwise creates the folder;
        // if this ends up null, every later file is silently not written.
        firstFile = firstFile?.listFiles()?.lastOrNull { it.name.equals(part, true) }
            ?: firstFile?.createDirectory(part)
    }

    var entryCount = 0
    var totalBytes = 0L

    while (entry != null) {
        // Checks both slash kinds; entries with a ".." segment are skipped and not counted.
        if (entry.name.split("/", "\\").any { it == ".." }) {
            zip.closeEntry()
            entry = zip.nextEntry
            continue
        }

        entryCount++

        if (entry.isDirectory) {
            var folder = firstFile
            for (part in entry.name.split("/").filter { it.isNotEmpty() }) {
                folder = folder?.listFiles()?.lastOrNull { it.name.equals(part, true) } ?: folder?.createDirectory(part)
            }
        } else {
            var fullPath = entry.name
            val pathSegments = entry.name.split("/")
            var parentFile = firstFile

            if (pathSegments.size > 1) {
                // Every segment but the last is a folder; "a/b/c.txt" walks "a" and "b" and writes
                // "c.txt".
                for (i in 0..pathSegments.size - 2) {
                    parentFile = parentFile?.listFiles()?.lastOrNull { it.name.equals(pathSegments[i], true) }
                        ?: parentFile?.createDirectory(pathSegments[i])
                }
                fullPath = pathSegments.last()
            }

            // Determine MIME type based on file extension
            val ext = if (fullPath.indexOf(".") > 0) fullPath.substring(fullPath.lastIndexOf(".") + 1) else ""
            val mime = if (ext.equals("xapk", ignoreCase = true)) {
                "application/xapk-package-archive"
            } else {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.getDefault())) ?: "application/octet-stream"
            }

            // Create output file in current folder
            val outFile = parentFile?.createFile(mime, fullPath)

            // If creation fails the entry is still counted, and closeEntry skips its unread bytes.
            if (outFile != null) {
                val outputStream = try {
                    context.contentResolver?.openOutputStream(outFile.uri)
                } catch (e: FileNotFoundException) {
                    // The null result then reaches the else branch, which calls
                    // showDecompressError again; extraction continues with the next entry.
                    withContext(Dispatchers.Main) { controller.showDecompressError() }
                    null
                }

                if (outputStream != null) {
                    var count: Int
                    // A fresh 1024-byte buffer is made for each file entry.
                    val buffer = ByteArray(1024)
                    var lastProgressTime = 0L
                    while (zip.read(buffer).also { count = it } > 0) {
                        totalBytes += count

                        // Report progress at most once per second
                        if (System.currentTimeMillis() > lastProgressTime + 1000) {
                            lastProgressTime = System.currentTimeMillis()
                            withContext(Dispatchers.Main) {
                                controller.updateEntriesProgress(totalBytes)
                            }
                        }
                        outputStream.write(buffer, 0, count)
                    }
                    outputStream.close()
                } else {
                    withContext(Dispatchers.Main) { controller.showDecompressError() }
                }
            }
        }

        zip.closeEntry()
        entry = zip.nextEntry
    }

    zip.close()
    // Reported even when some entries were skipped or failed to open.
    withContext(Dispatchers.Main) { controller.completeDecompressSuccess(entryCount) }
}
