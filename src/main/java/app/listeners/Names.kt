package app.listeners

// Project classes under the names the Kotlin files of this tree use for them.
typealias IoTaskLambda = app.listeners.InstallerTask
typealias BackupActivityBase = app.listeners.BaseActivity
