package backup

// The installed-app row under the name InstallerTask uses for it.
typealias BackupApp = model.AppInfo
