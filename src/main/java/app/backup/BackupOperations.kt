package app.backup

import android.content.Context

/** The backup worker (app.tasks.BackupTask) under the name its step tasks use. */
open class BackupOperations(context: Context, target: Any?) : app.tasks.BackupTask(context, target)
