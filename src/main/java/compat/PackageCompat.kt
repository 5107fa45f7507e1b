package compat

// The PackageManager helpers under the name InstallerTask uses for them.
typealias PackageCompat = util.Closeables
