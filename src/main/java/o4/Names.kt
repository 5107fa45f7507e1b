package o4

// Project classes under the names the Kotlin files of this tree use for them.
typealias AutoBackupEntry = p4.AppItem
