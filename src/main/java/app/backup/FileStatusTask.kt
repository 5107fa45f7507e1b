package app.backup

import app.backup2.BackupProgressReporter
import com.syleria.installer.R
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Main-thread step of a backup copy whose source file could not be opened: code 3 the file is
 * missing, 4 it may not be read. The message goes to the backup screen of the exporter's reporter.
 */
class FileStatusTask(
    private val exporter: BundleExporter,
    private val file: File,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val code: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val reporter = exporter.target as BackupProgressReporter? ?: return
        val message = if (code == 3) R.string.apps_file_not_found else R.string.apps_file_denied
        reporter.activity.showMessage(reporter.activity.getString(message, file.name))
    }
}
