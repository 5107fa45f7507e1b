package xapk

// The bundle scanner under the name InstallerTask uses for it.
typealias XapkHelper = app.apkfiles.ApkScanner
