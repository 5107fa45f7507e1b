package app.listeners

import app.backup.BackgroundJobLambda
import app.backup.BackupOperations
import com.syleria.core.activities.InstallerActivity
import com.syleria.installer.R
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Installs a bundle (activity.filePath): InstallerTask kind 7 unzips it (APKs to files/tmp/<name>,
 * OBB files to Android/obb), then the split selection runs on the APKs found.
 */
class UnzipTask(private val activity: InstallerActivity, completion: Continuation<*>?, private val mode: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val path = activity.filePath ?: return
        val dir = InstallerActivity.bundleDir(activity, File(path))
        dir.deleteRecursively()
        val worker = BackupOperations(activity, InstallerListener(activity))
        worker.path = path
        BackgroundJobLambda(worker, 0).invoke(scope)
        // Without extracted APKs the install ends here: kind 7 has already shown why (OBB folder
        // not writable), or the bundle holds no APK.
        val apks = dir.listFiles { f -> InstallerActivity.isApk(f.name) }
        if (apks == null || apks.isEmpty()) {
            if (!activity.isFinishing && activity.errorLayout?.visibility != android.view.View.VISIBLE) {
                withContext(Dispatchers.Main) { activity.showError(activity.getString(R.string.installer_no_apk_found)) }
            }
            return
        }
        activity.processSelection(0)
    }
}
