package app.listeners

import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import app.backup.BackupOperations
import app.backup.bundleExportCoroutine
import com.syleria.installer.database.ApkInstallerDatabase
import com.syleria.installer.worker.CheckUpdatesToBackupWorker
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import model.AppEntry
import p4.AppItem

/**
 * Body of CheckUpdatesToBackupWorker (BackgroundJobLambda variant 6, run on IO): every app of the
 * AppAutoBackup table whose installed version code is above the one of its last auto backup is
 * backed up by the manage-apps backup code, then its row keeps the new version code. completion
 * is the caller's (always null) continuation slot.
 */
class CheckUpdatesToBackupLambda(
    private val worker: CheckUpdatesToBackupWorker,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = worker.context
        val dao = ApkInstallerDatabase.getInstance(context).getBackupDao()
        val updatedApps = ArrayList<AppItem>()
        val entries = ArrayList<AppEntry>()
        for (app in dao.getAll()) {
            val info = try {
                context.packageManager.getPackageInfo(app.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                continue
            }
            val versionCode = PackageInfoCompat.getLongVersionCode(info)
            if (versionCode > app.backupVersionCode) {
                app.backupVersionCode = versionCode
                updatedApps.add(app)
                entries.add(AppEntry(app.packageName, app.name))
            }
        }
        if (entries.isEmpty()) return
        bundleExportCoroutine(entries, BackupOperations(context, null))
        for (app in updatedApps) {
            dao.update(app)
        }
    }
}
