package ui

// The manage-apps screen's helpers under the names InstallerTask uses for them.
typealias BackupDialogListener = app.backup2.BackupProgressReporter
typealias ClickHandler = app.backup2.AppsBackupSortListener
typealias RefreshTask = app.backup2.AppsBackupLoadCoroutine
