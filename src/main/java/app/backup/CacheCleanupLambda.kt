/*
 * Clears the entries of a CopyPasteTask's folder, then passes the affected list to
 * FileListUpdateLambda on the main thread. Variant 0 only re-enters this class as variant 1 on
 * Dispatchers.IO. Variant 1 uses the DocumentFile folder when there is one, and otherwise falls
 * back to the plain File folder, calling CopyPasteTask.clear for each entry.
 */
package app.backup

import androidx.documentfile.provider.DocumentFile
import app.task.CopyPasteTask
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheCleanupLambda(
    private val cache: CopyPasteTask,
    private val variant: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val unit = Unit
        val sOut = this.cache
        when (variant) {
            0 -> {
                withContext(Dispatchers.IO, CacheCleanupLambda(sOut, 1))
                return unit
            }
            else -> {
                try {
                    val document = sOut.documentFolder as DocumentFile?
                    if (document != null) {
                        val apks = document.listFiles()
                        val iter = ArrayList<DocumentFile>()
                        for (e in apks) {
                            // Documents with no name are skipped entirely. A named one is still
                            // listed when its URI has no path, but it is not cleared.
                            if (e.name != null) {
                                iter.add(e)
                                val path = e.uri.path
                                if (path != null) {
                                    CopyPasteTask.clear(sOut, path, e.name!!)
                                }
                            }
                        }
                        withContext(Dispatchers.Main, FileListUpdateLambda(sOut, iter, null, 0))
                        return unit
                    }
                    val folder = sOut.folder as File? ?: return unit
                    // listFiles returns null when the folder cannot be listed, and an empty list
                    // is still posted, with variant 1.
                    val entries = folder.listFiles()
                    val arrList = ArrayList<File>()
                    if (entries != null) {
                        for (fRef in entries) {
                            arrList.add(fRef)
                            CopyPasteTask.clear(sOut, fRef.path, fRef.name)
                        }
                    }
                    withContext(Dispatchers.Main, FileListUpdateLambda(sOut, arrList, null, 1))
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: java.lang.Error) {
                    e.printStackTrace()
                }
                return unit
            }
        }
    }
}
