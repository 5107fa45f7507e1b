package app.listeners

import app.apkfiles.ApkScanner
import com.syleria.core.activities.FileExplorerActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Creates the folder named in the create dialog inside the current folder (File or document);
 * created tells whether it worked. Once made, the dialog closes and the list reloads.
 */
class FileNameTask(
    private val activity: FileExplorerActivity,
    private val created: Ref.BooleanRef,
    private val name: String,
    completion: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        created.element = ApkScanner(0).createFolderInDirectory(activity.pasteDestination, name, activity) {
            activity.dialog?.dismiss()
            activity.loadFiles(false)
        }
    }
}
