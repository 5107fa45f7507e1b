/*
 * Narrows and sorts the activity's filteredApps by a search query, then runs AutoBackupLoadingTask
 * with kind 3 on the main thread. Kind 0 hands the query to the activity's searchApps. Any other
 * kind first calls prepareAppList, then keeps the apps whose label contains the query, ignoring
 * case.
 */
package app.backup2

import app.export.ItemComparator
import com.syleria.installer.activity.AutoBackupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p4.AppItem

class AutoBackupSearchTask(private val activity: AutoBackupActivity, private val query: String?, private val kind: Int) {

    suspend operator fun invoke() {
        when (kind) {
            0 -> this@AutoBackupSearchTask.activity.searchApps(query)
            else -> {
                this@AutoBackupSearchTask.activity.prepareAppList()
                val list: ArrayList<AppItem> = ArrayList()
                var myQuery = query

                if (myQuery == null) {
                    myQuery = ""
                }

                // A null or empty query leaves filteredApps unchanged, although the list is still
                // sorted below.
                if (myQuery.length > 0) {
                    for (app in this@AutoBackupSearchTask.activity.filteredApps!!) {
                        if (app.label.contains(myQuery, true)) {
                            list.add(app)
                        }
                    }
                    this@AutoBackupSearchTask.activity.filteredApps = list
                }

                this@AutoBackupSearchTask.activity.filteredApps?.let { arr -> arr.sortWith(ItemComparator(6)) }
                withContext(Dispatchers.Main) {
                    AutoBackupLoadingTask(this@AutoBackupSearchTask.activity, 3).invoke()
                }
            }
        }
    }
}
