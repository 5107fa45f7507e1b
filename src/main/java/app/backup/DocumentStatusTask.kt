package app.backup

import androidx.documentfile.provider.DocumentFile
import app.backup2.BackupProgressReporter
import com.syleria.installer.R
import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread step of a backup copy whose target document could not be opened: code 2 it was not
 * found, 3 it gave no stream. The message goes to the backup screen of the exporter's reporter.
 */
class DocumentStatusTask(
    private val exporter: BundleExporter,
    @Suppress("UNUSED_PARAMETER") document: DocumentFile,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val code: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val reporter = exporter.target as BackupProgressReporter? ?: return
        val message = if (code == 2) R.string.msg_cant_get_output_file else R.string.core_msg_cannot_write_path
        reporter.activity.showMessage(reporter.activity.getString(message))
    }
}
