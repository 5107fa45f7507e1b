package app.listeners

import android.view.View
import android.widget.EditText
import androidx.documentfile.provider.DocumentFile
import app.export.FileZipExporter
import app.export.ProgressCounter
import app.export.UriZipExporter
import com.syleria.core.activities.FileExplorerActivity
import com.syleria.installer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Accept of the compress dialog: zips the selection into "<name>.zip" in the current folder, with
 * progress in the dialog; the job is kept in state so cancel can stop it.
 */
class CompressConfirmListener(
    private val nameInput: EditText,
    private val selected: ArrayList<*>,
    private val activity: FileExplorerActivity,
    private val fileList: ArrayList<File>,
    private val state: Ref.ObjectRef<Any?>,
    private val progress: DecompressDialogViews
) : View.OnClickListener {

    override fun onClick(view: View) {
        val name = nameInput.text.toString()
        if (name.isEmpty()) {
            activity.showMessage(activity.getString(R.string.core_compress_dialog_file_name_empty))
            return
        }
        val destination = activity.pasteDestination
        state.element = if (destination is File) {
            val output = File(destination, "$name.zip")
            CoroutineScope(Dispatchers.IO).launch {
                FileZipExporter(output, fileList, ProgressCounter(), progress).export()
            }
        } else {
            val output = (destination as DocumentFile).createFile("application/zip", "$name.zip") ?: return
            val documents = ArrayList(selected.filterIsInstance<DocumentFile>())
            CoroutineScope(Dispatchers.IO).launch {
                UriZipExporter(activity, output, documents, ProgressCounter(), progress).export()
            }
        }
    }
}

/**
 * Cancel (later "close") of the compress dialog: stops the zip job, closes the dialog, ends the
 * selection once a compress was started (as a delete does) and lists the folder again.
 */
class CompressCancelListener(
    private val state: Ref.ObjectRef<Any?>,
    private val activity: FileExplorerActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        (state.element as Job?)?.cancel()
        activity.dialog?.dismiss()
        if (state.element != null) {
            activity.adapter.setSelectionMode(false)
            activity.clearSelection()
        }
        activity.loadFiles(false)
    }
}
