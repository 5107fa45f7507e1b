/*
 * Filters and shows the activity's file list, or deletes a file, depending on kind. Kind 0 reruns
 * itself as kind 2 on the IO dispatcher, and kind 1 deletes the file at the query path and
 * reloads. Any other kind narrows files into tempFiles by the APK/XAPK check boxes and search
 * text, then awaits loading task kinds 5 and 2 in order.
 */
package app.backup2

import androidx.lifecycle.lifecycleScope
import com.syleria.installer.activity.SupportedFilesActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SupportedFilesSearchJob(
    private val kind: Int,
    private val query: String?,
    private val activity: SupportedFilesActivity,
) {
    /** The form the activity uses. */
    constructor(activity: SupportedFilesActivity, query: String?, kind: Int) : this(kind, query, activity)

    suspend fun onPostExecute() = run()

    private fun filterFiles(queryText: String?) {
        val tempFiles = ArrayList<File>()
        for (installer in activity.files) {
            // With both boxes or neither checked, all files are kept and the loop stops at once.
            // With only APK checked, only .apk names pass, and with only XAPK checked, only .xapk
            // names pass.
            if ((activity.cbApk.isChecked && activity.cbXapk.isChecked) ||
                (!activity.cbApk.isChecked && !activity.cbXapk.isChecked)
            ) {
                tempFiles.addAll(activity.files)
                break
            }
            if (activity.cbApk.isChecked) {
                if (installer.name.endsWith(".apk")) tempFiles.add(installer)
            } else if (activity.cbXapk.isChecked && installer.name.endsWith(".xapk")) {
                tempFiles.add(installer)
            }
        }
        activity.tempFiles = tempFiles
        // The passed query wins over the search view's text, and when both are null the text is
        // empty.
        val searchText = queryText ?: activity.searchView?.query?.toString() ?: ""
        val filteredFiles = ArrayList<File>()
        // Empty text leaves the type-filtered list in place; e.g. "Cam" matches camera.apk because
        // case is ignored.
        if (searchText.isNotEmpty()) {
            for (installer in tempFiles) {
                if (installer.name.contains(searchText, ignoreCase = true)) {
                    filteredFiles.add(installer)
                }
            }
            activity.tempFiles = filteredFiles
        }
    }

    suspend fun run() {
        when (kind) {
            0 -> { // Search by query || CheckBox
                withContext(Dispatchers.IO) { SupportedFilesSearchJob(2, query, activity).run() }
            }
            1 -> { // Delete file
                val currentFile = File(query!!)
                // A missing file is skipped, yet the list still reloads.
                if (currentFile.exists()) currentFile.delete()
                withContext(Dispatchers.Main) {
                    SupportedFilesLoadingTask(activity, null, 0).invoke()
                }
            }
            else -> {
                filterFiles(query)
                // Awaited, so the list is sorted before the kind 2 update below shows it.
                withContext(Dispatchers.IO) {
                    SupportedFilesLoadingTask(activity, null, 5).invoke()
                }
                withContext(Dispatchers.Main) {
                    SupportedFilesLoadingTask(activity, null, 2).invoke()
                }
            }
        }
    }
}
