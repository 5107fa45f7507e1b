/*
 * Routes a refresh of the supported-files activity by kind. Kinds 0 and 2 call the activity's
 * static suspend helpers, and kind 1 redraws the adapter row at label. Any other kind rescans the
 * installable files and then runs loading task kind 4 on the main thread.
 */
package app.backup2

import app.apkfiles.ApkScanner
import com.syleria.installer.activity.SupportedFilesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SupportedFilesRefreshJob(
    private val kind: Int,
    private val activity: SupportedFilesActivity,
    private val label: Int,
) {
    /** The form the activity uses: kind with no row label. */
    constructor(activity: SupportedFilesActivity, kind: Int) : this(kind, activity, 0)

    suspend fun onPostExecute() = run()

    suspend fun run() {
        when (kind) {
            0 -> SupportedFilesActivity.fetchFilesSuspend(activity)
            // label matters only here, and the secondary constructor always leaves it 0.
            1 -> activity.adapter!!.notifyItemChanged(label)
            2 -> SupportedFilesActivity.updateFilesSuspend(activity)
            else -> {
                try {
                    // Keeps every found file except .zip archives where hasApkEntry is false; e.g.
                    // a.apk and b.zip holding an APK stay, and c.zip without one is dropped.
                    activity.files = ApkScanner.findInstallableFiles(activity)
                        .filterNotTo(ArrayList()) { it.name.endsWith(".zip") && !ApkScanner.hasApkEntry(it) }
                    // Assignment shares one list object, so files and tempFiles start identical.
                    activity.tempFiles = activity.files
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs even when the scan threw, leaving files as they were before.
                withContext(Dispatchers.Main) {
                    SupportedFilesLoadingTask(activity, null, 4).invoke()
                }
            }
        }
    }
}
