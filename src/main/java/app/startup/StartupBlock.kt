package app.startup

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.syleria.installer.UptodownInstallerApplication
import com.syleria.installer.worker.CheckUpdatesToBackupWorker
import com.syleria.installer.worker.SearchApksWorker
import storage.StoragePaths
import java.util.concurrent.TimeUnit

/**
 * What the app sets up at start: the daily background work. The scan for installable files runs
 * only while its setting (search_apk_worker_active, on by default) is on; the check of apps to
 * back up always runs.
 */
class StartupBlock(private val app: UptodownInstallerApplication, private val appCopy: UptodownInstallerApplication, private val kind: Int) {

    suspend operator fun invoke() {
        if (StoragePaths(app, 1).getBoolean(SEARCH_APKS_SETTING, true)) {
            scheduleSearchApks(app)
        }
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(
            CHECK_UPDATES_WORK, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(CheckUpdatesToBackupWorker::class.java, 1, TimeUnit.DAYS).build()
        )
    }

    companion object {
        const val SEARCH_APKS_SETTING = "search_apk_worker_active"
        const val SEARCH_APKS_WORK = "SearchApksWorker"
        const val CHECK_UPDATES_WORK = "CheckUpdatesToBackupWorker"

        @JvmStatic
        fun scheduleSearchApks(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                SEARCH_APKS_WORK, ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(SearchApksWorker::class.java, 1, TimeUnit.DAYS).build()
            )
        }

        @JvmStatic
        fun cancelSearchApks(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(SEARCH_APKS_WORK)
        }
    }
}
