package installer

// The install and copy workers under the names InstallerTask uses for them.
typealias CopyAllTask = app.backup.PasteItemsTask
typealias CopyWorker = app.backup.PasteTask
typealias FileWorker = app.backup.BackupOperations
typealias FinishTask = app.backup.InstallCleanupTask
typealias TotalSizeTask = app.backup.SizeAndCleanupTask
