package p4

// Project classes under the names the Kotlin files of this tree use for them.
typealias AppInfo = model.AppInfo
