/*
 * Reacts to package install and removal broadcasts, with the branch chosen by the eventType given
 * to the constructor. On the added path it cancels notification 255, works out which package
 * installed the app, and continues only when the installer is this app. In that case it keeps the
 * broadcast open with goAsync, runs the progress call on an IO coroutine, and finishes the
 * broadcast on the main thread. On the other path it cancels the notification after a real
 * uninstall and rebuilds the list in AppsBackupActivity if that screen is current.
 */
package app.uptodown.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.utils.FileSizeFormatter
import com.syleria.core.service.SplitApksEventsService
import com.syleria.installer.UptodownInstallerApplication
import com.syleria.installer.activity.AppsBackupActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * eventType alone picks the branch: only 0 takes the added path, and any other value takes the
 * removal path whatever the intent's action is.
 */
class PackageEventReceiver(val eventType: Int): BroadcastReceiver(){

    override fun onReceive(context: Context, intent: Intent) {
        when (eventType) {
            EVENT_PACKAGE_ADDED -> {

                val data: Uri? = intent.data

                intent.action?.let {
                    if (intent.action.equals(Intent.ACTION_PACKAGE_ADDED, ignoreCase = true)) {
                        val mNotifyManager =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        mNotifyManager.cancel(255)
                    }
                }

                var packageName: String? = null

                data?.let {
                    // For a data URI such as package:com.example, schemeSpecificPart gives
                    // com.example.
                    packageName = data.schemeSpecificPart
                }

                var installerPackage = ""

                if (packageName != null) {
                    // API 30 and above use getInstallSourceInfo, while older releases fall back to
                    // getInstallerPackageName; installerPackage stays empty when neither gives a
                    // name.
                    if (Build.VERSION.SDK_INT >= 30) {
                        val installSourceInfo =
                            context.packageManager.getInstallSourceInfo(packageName!!)
                        installSourceInfo.installingPackageName?.let {
                            installerPackage = installSourceInfo.installingPackageName!!
                        }
                    } else {
                        val installingPackage =
                            context.packageManager.getInstallerPackageName(packageName!!)
                        if (!installingPackage.isNullOrEmpty()) {
                            installerPackage = installingPackage
                        }
                    }

                    // Only packages installed by this app are handled
                    if (installerPackage.isNotEmpty() && installerPackage == context.packageName) {
                        val label = FileSizeFormatter.describePackage(context, packageName!!)
                        // goAsync must come before the coroutine starts, so the broadcast stays
                        // pending after onReceive returns until result.finish is called.
                        val result = goAsync()

                        CoroutineScope(Dispatchers.IO).launch {
                            handlePackageAction(
                                this@PackageEventReceiver,
                                result,
                                packageName!!,
                                label
                            )
                        }
                    }
                }
            }
            else -> {

                intent.action?.let {
                    // EXTRA_REPLACING defaults to false, so a removal without the extra still
                    // counts as an uninstall, while a removal that is part of an update leaves the
                    // notification alone.
                    if (intent.action.equals(Intent.ACTION_PACKAGE_REMOVED, ignoreCase = true) && intent.getBooleanExtra(
                            Intent.EXTRA_REPLACING, false
                        ) == false
                    ) {
                        val mNotifyManager =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        mNotifyManager.cancel(255)
                    }
                }

                val data: Uri? = intent.data
                data?.let {
                    // The rebuild happens only when the current activity is AppsBackupActivity,
                    // and it runs through runOnUiThread.
                    UptodownInstallerApplication.currentActivity?.let { activity ->
                        if (activity is AppsBackupActivity){
                            activity.runOnUiThread {
                                activity.createAppList()
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val EVENT_PACKAGE_ADDED = 0

        // Does the package work on IO, then finishes the pending broadcast on the main thread
        private suspend fun handlePackageAction(
            receiver: PackageEventReceiver,
            result: PendingResult,
            packageName: String,
            label: String
        ) {
            withContext(Dispatchers.IO) {
                SplitApksEventsService.showProgressForPackage(label, packageName)
            }
            // finish is called only after showProgressForPackage returns, which ends the pending
            // broadcast.
            withContext(Dispatchers.Main) {
                result.finish()
            }
        }
    }
}
