/*
 * Builds the list of installed apps for the auto-backup screen, then runs AutoBackupLoadingTask
 * with kind 1 on the main thread. Kind 0 asks the package manager for each installed application.
 * It turns each one into an AppItem of package name, label and 0, and stores the list in the
 * activity's installedApps. Any other kind just calls the activity's loadApps.
 */
package app.backup2

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.syleria.installer.activity.AutoBackupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p4.AppItem

class AutoBackupLoadTask(private val activity: AutoBackupActivity, private val kind: Int) {

    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                val apps: ArrayList<AppItem> = ArrayList()
                val packageList = this@AutoBackupLoadTask.activity.packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA)

                for (applicationInfo in packageList) {
                    var info: PackageInfo? = null

                    try {
                        info = this@AutoBackupLoadTask.activity.packageManager
                            .getPackageInfo(applicationInfo.packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }

                    if (info != null) {
                        var packageName: String? = null
                        var appName: String? = null

                        // A failure while loading the label leaves one or both names null, so that
                        // app is left out instead of stopping the loop.
                        try {
                            info.applicationInfo?.let { appInfo ->
                                packageName = appInfo.packageName
                                appName = appInfo.loadLabel(this@AutoBackupLoadTask.activity.packageManager)
                                    .toString()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val app = when {
                            // The !! operators are needed because these vars are captured by the
                            // lambda above, so the compiler will not smart-cast them; the null
                            // checks just before guarantee both are set.
                            packageName != null && appName != null -> AppItem(packageName!!, appName!!, 0)
                            else -> null
                        }

                        when {
                            app != null -> apps.add(app)
                        }
                    }
                }

                // The list is assigned before the switch to the main thread that starts the
                // follow-up loading step.
                this@AutoBackupLoadTask.activity.installedApps = apps
                withContext(Dispatchers.Main) {
                    AutoBackupLoadingTask(this@AutoBackupLoadTask.activity, 1).invoke()
                }
            }
            else -> this@AutoBackupLoadTask.activity.loadApps()
        }
    }
}
