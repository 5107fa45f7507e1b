package obb

// Project classes under the names the Kotlin files of this tree use for them.
typealias FileSizeFormatter = format.FileSizeFormatter
