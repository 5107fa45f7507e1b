package storage

// The backup folder and the system-install helper under the names InstallerTask uses for them.
typealias BackupDirectory = StoragePaths
typealias FileSaver = app.helpers.PermissionHelper
