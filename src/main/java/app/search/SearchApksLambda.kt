/*
 * Finds installable files in storage and drops zip archives that hold no APK. It announces each
 * file once by checking its absolute path against the database. Unseen paths are recorded first,
 * then get their own notification that opens the supported-files screen.
 */
package app.search

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.apkfiles.ApkScanner
import app.listeners.ApiHelpers
import com.syleria.installer.R
import com.syleria.installer.activity.SupportedFilesActivity
import com.syleria.installer.database.ApkInstallerDatabase
import com.syleria.installer.worker.SearchApksWorker
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Body of SearchApksWorker (BackgroundJobLambda variant 7, run on IO): scans storage like the
 * install-apps screen, records every installable file not yet in InstallableFileNotified and
 * posts one notification for it. completion is the caller's (always null) continuation slot.
 */
class SearchApksLambda(
    private val worker: SearchApksWorker,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = worker.context
        val dao = ApkInstallerDatabase.getInstance(context).getApkDao()
        val files = ApkScanner.findInstallableFiles(context)
            .filterNot { it.name.endsWith(".zip") && !ApkScanner.hasApkEntry(it) }
        for (file in files) {
            // The path lookup means a file is notified at most once across runs. Because the
            // insert comes before notifying, a failed notification is not retried.
            if (dao.findByPath(file.absolutePath) == null) {
                dao.insert(file.absolutePath)
                // The id is the path's hash code, so two paths with equal hashes replace each
                // other's notification.
                notifyFile(context, file.name, file.absolutePath.hashCode())
            }
        }
    }

    private fun notifyFile(context: Context, name: String, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating the same channel again for each file is
        // allowed by the platform.
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = ApiHelpers.createNotificationChannel(context.getString(R.string.supported_notification_channel))
            manager.createNotificationChannel(channel)
        }
        val intent = Intent(context, SupportedFilesActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Every file uses request code 0 and the same intent, so all notifications share one
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, "com.syleria.installer.channel")
            .setSmallIcon(R.mipmap.ic_launcher_icon)
            .setContentTitle(context.getString(R.string.supported_notification_title))
            .setContentText(name)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}
