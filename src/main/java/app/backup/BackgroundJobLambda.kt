/*
 * Runs one of several suspend jobs, chosen by an integer variant, with the payload cast to the
 * type that variant expects. Most variants hand the work to another suspend block on
 * Dispatchers.IO through withContext. Variant 1 posts a runnable to an activity's UI thread, and
 * the rest collect a flow. Every path returns Unit, except variant 1 with a null holder, which
 * returns null.
 */
package app.backup

import android.content.Context
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.listeners.CheckUpdatesToBackupLambda
import app.listeners.FileOpenHelper
import app.listeners.InstallEventHandler
import app.listeners.InstallerTask
import app.listeners.UiUpdateRunnable
import app.search.SearchApksLambda
import app.services.CacheManager
import com.syleria.installer.activity.AppsBackupActivity
import com.syleria.installer.worker.CheckUpdatesToBackupWorker
import com.syleria.installer.worker.SearchApksWorker
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

// One class serves several suspend blocks; variant picks which one runs on payload.
class BackgroundJobLambda(
    private val payload: Any?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Any? {
    // Only used by variant 1, handed on to the UI runnable.
    private var value = 0

    /**
     * This fixes the variant at 1 and stores value after the primary constructor runs, so the
     * field is set before invoke reads it.
     */
    constructor(value: Int, holder: FileOpenHelper?) : this(holder, 1) {
        this.value = value
    }

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val unit = Unit
        val p = payload
        when (variant) {
            0 -> {
                val task = p as BackupOperations
                // The boolean is wrapped in a Ref, so InstallerTask shares the same mutable cell,
                // which starts as true.
                val flag = Ref.BooleanRef()
                flag.element = true
                withContext(Dispatchers.IO, InstallerTask(task, flag, null, 7) as suspend CoroutineScope.() -> Any?)
            }
            1 -> {
                val holder = p as FileOpenHelper? ?: return null
                val activity = holder.activity
                activity.runOnUiThread(UiUpdateRunnable(value, 0, activity))
            }
            2 -> {
                val activity = p as AppsBackupActivity
                withContext(Dispatchers.IO, app.listeners.InstallerTask(activity, activity, null, 10) as suspend CoroutineScope.() -> Any?)
            }
            4 -> {
                // This suspends until CacheManager.flow completes, and each emission goes to an
                // InstallEventHandler that has the payload as its Context.
                CacheManager.flow.collect(InstallEventHandler(1, p as Context))
            }
            6 -> {
                val worker = p as CheckUpdatesToBackupWorker
                withContext(Dispatchers.IO, CheckUpdatesToBackupLambda(worker, null))
            }
            7 -> {
                val worker = p as SearchApksWorker
                withContext(Dispatchers.IO, SearchApksLambda(worker, null))
            }
            else -> {
                // Any unlisted variant, 3 and 5 included, ends up here. Collecting with no action
                // runs the flow to completion and drops its values.
                val flow = p as Flow<*>
                flow.collect()
            }
        }
        return unit
    }
}
