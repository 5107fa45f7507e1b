/*
 * Filters, searches and sorts the activity's app list for the backup screen, then runs
 * AppsBackupLoadCoroutine with kind 0 on the main thread. Kind 0 does no filtering itself. It only
 * moves the work onto the IO dispatcher by running a fresh copy of this task with kind 1. The kind
 * 1 path reads the split and OBB menu checks, the search text and the sort radio buttons from the
 * activity. It writes its results back into the activity's appList and apps fields.
 */
package app.backup2

import com.syleria.installer.R
import com.syleria.installer.activity.AppsBackupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p4.AppInfo
import kotlinx.coroutines.CoroutineScope

class AppsBackupSearchTask(private val activity: AppsBackupActivity, private val query: String?, private val kind: Int) : suspend (CoroutineScope) -> Unit {

    /**
     * Lets an instance be passed wherever a suspend block taking a CoroutineScope is expected; the
     * scope itself is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        when (kind) {
            0 -> withContext(Dispatchers.IO) {
                AppsBackupSearchTask(this@AppsBackupSearchTask.activity, query, 1).invoke()
            }
            else -> {
                val result = ArrayList<AppInfo>()
                val showSplits = this@AppsBackupSearchTask.activity.toolbar.menu.findItem(R.id.action_show_splits)
                val showObbs = this@AppsBackupSearchTask.activity.toolbar.menu.findItem(R.id.action_show_obbs)

                // Keep only the apps that match the checked split/OBB filters
                for (app in this@AppsBackupSearchTask.activity.sourceList!!) {
                    // With both filters checked, an app needs splits and OBBs together; with one
                    // checked, only that flag counts; with neither, every app passes. For example,
                    // with only OBBs checked, an app with OBBs but no splits is kept.
                    when {
                        showSplits.isChecked && showObbs.isChecked -> {
                            when {
                                app.hasSplits && app.hasObbs -> result.add(app)
                            }
                        }
                        showSplits.isChecked -> {
                            when (app.hasSplits) {
                                true -> result.add(app); else -> {}
                            }
                        }
                        showObbs.isChecked -> {
                            when (app.hasObbs) {
                                true -> result.add(app); else -> {}
                            }
                        }
                        else -> result.add(app)
                    }
                }

                this@AppsBackupSearchTask.activity.appList = result
                this@AppsBackupSearchTask.activity.apps = result
                val appList = ArrayList<AppInfo>()
                // An explicit query takes priority over the search view's text, and an empty
                // string skips name filtering, so the split/OBB result stays in place.
                val queryString = query ?: (this@AppsBackupSearchTask.activity.searchView?.query ?: "").toString()

                when {
                    queryString.isNotEmpty() -> {
                        for (app in this@AppsBackupSearchTask.activity.appList!!) {
                            val name = app.name

                            when {
                                // The match is a case-insensitive substring test, so "cam" keeps
                                // "Camera"; apps with a null name are always dropped.
                                name != null && name.contains(queryString, true) -> appList.add(app)
                            }
                        }

                        this@AppsBackupSearchTask.activity.appList = appList
                        this@AppsBackupSearchTask.activity.apps = appList
                    }
                }

                when {
                    // Only the first checked radio button picks the comparator mode; with none
                    // checked, the list keeps its filtered order.
                    this@AppsBackupSearchTask.activity.rbName.isChecked -> this@AppsBackupSearchTask.activity.appList?.sortWith(AppsBackupComparator(this@AppsBackupSearchTask.activity, 0))
                    this@AppsBackupSearchTask.activity.rbSize.isChecked -> this@AppsBackupSearchTask.activity.appList?.sortWith(AppsBackupComparator(this@AppsBackupSearchTask.activity, 1))
                    this@AppsBackupSearchTask.activity.rbDate.isChecked -> this@AppsBackupSearchTask.activity.appList?.sortWith(AppsBackupComparator(this@AppsBackupSearchTask.activity, 2))
                }

                withContext(Dispatchers.Main) {
                    AppsBackupLoadCoroutine(this@AppsBackupSearchTask.activity, 0).invoke()
                }
            }
        }
    }
}
