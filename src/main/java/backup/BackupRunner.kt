package backup

import android.content.Context

/** The backup worker under the name AppsBackupActivity starts it with. */
class BackupRunner(context: Context, target: Any?) : app.backup.BackupOperations(context, target)
