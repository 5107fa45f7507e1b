/*
 * Reacts to install status events in one of four ways chosen by methodIndex, with proxy holding
 * what each mode needs. Mode 0 updates an InstallerActivity's views for each event. Mode 1 uses a
 * Context to cancel notification 255 on failure, cancellation or timeout. For failures and
 * timeouts it also launches a CoroutineTask with a status text, if the application's current
 * activity is an InstallerActivity. Mode 2 passes only InstallStatus values on to a wrapped
 * collector, and the last mode stores the first value into an ObjectRef and aborts the flow. The
 * file-level suppression permits the use of the coroutines-internal AbortFlowException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.listeners

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInstaller
import androidx.lifecycle.lifecycleScope
import com.syleria.core.activities.InstallerActivity
import com.syleria.installer.UptodownInstallerApplication
import install.InstallCancelled
import install.InstallFailed
import install.InstallIdle
import install.InstallPending
import install.InstallProgress
import install.InstallStarted
import install.InstallStatus
import install.InstallSucceeded
import install.InstallTimedOut
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch

/**
 * value is typed Any? so that one class can serve every mode. Each mode casts value and proxy
 * itself, and a mismatched pairing fails with ClassCastException.
 */
class InstallEventHandler(private val methodIndex: Int, private val proxy: Any) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (methodIndex) {
            0 -> {
                val event = value as InstallStatus
                val activity = proxy as InstallerActivity
                // Only InstallStarted is posted through runOnUiThread; the other branches call the
                // activity on whichever thread emit runs on.
                when (event) {
                    is InstallStarted -> activity.runOnUiThread(InstallerUiRunnable(activity, 1))
                    is InstallCancelled -> activity.resetViews()
                    is InstallSucceeded -> activity.finish()
                    is InstallFailed -> {
                        // An empty message skips the error display, but the views are still reset.
                        if (event.message.isNotEmpty()) {
                            activity.showError(event.message)
                        }
                        activity.resetViews()
                    }
                    is InstallTimedOut -> activity.resetViews()
                    else -> { }
                }
            }
            1 -> {
                val event = value as InstallStatus
                val context = proxy as Context
                when (event) {
                    is InstallStarted, is InstallSucceeded -> { }
                    is InstallFailed -> {
                        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        manager.cancel(255)
                        // Status codes other than the seven listed failure constants map to null,
                        // and that null is still passed to CoroutineTask.
                        val errorStatus: String? = when (event.statusCode) {
                            PackageInstaller.STATUS_FAILURE -> "STATUS_FAILURE"
                            PackageInstaller.STATUS_FAILURE_ABORTED -> "STATUS_FAILURE_ABORTED"
                            PackageInstaller.STATUS_FAILURE_BLOCKED -> "STATUS_FAILURE_BLOCKED"
                            PackageInstaller.STATUS_FAILURE_CONFLICT -> "STATUS_FAILURE_CONFLICT"
                            PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> "STATUS_FAILURE_INCOMPATIBLE"
                            PackageInstaller.STATUS_FAILURE_INVALID -> "STATUS_FAILURE_INVALID"
                            PackageInstaller.STATUS_FAILURE_STORAGE -> "STATUS_FAILURE_STORAGE"
                            else -> null
                        }
                        
                        // If the current activity is not an InstallerActivity, nothing is
                        // launched, but the notification has already been cancelled.
                        val currentActivity = UptodownInstallerApplication.currentActivity
                        if (currentActivity is InstallerActivity) {
                            // The task runs in the activity's lifecycle scope, so it is cancelled
                            // if that activity is destroyed.
                            currentActivity.lifecycleScope.launch {
                                CoroutineTask(errorStatus, currentActivity).run()
                            }
                        }
                    }
                    is InstallCancelled -> {
                        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        manager.cancel(255)
                    }
                    is InstallTimedOut -> {
                        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        manager.cancel(255)
                        val currentActivity = UptodownInstallerApplication.currentActivity
                        if (currentActivity is InstallerActivity) {
                            currentActivity.lifecycleScope.launch {
                                // A timeout passes the fixed text "Timeout" in place of a status
                                // constant name.
                                CoroutineTask("Timeout", currentActivity).run()
                            }
                        }
                    }
                    is InstallProgress, is InstallPending, is InstallIdle -> { }
                }
            }
            2 -> {
                // Only events of this type are passed on to the wrapped collector
                if (value is InstallStatus) {
                    (proxy as FlowCollector<Any?>).emit(value)
                }
            }
            else -> {
                // Keeps the first value and stops the collection
                (proxy as Ref.ObjectRef<Any?>).element = value
                // The exception is tied to this collector instance, so the collection it ends can
                // be identified. Only the first emitted value is ever stored.
                throw AbortFlowException(this)
            }
        }
    }
}
