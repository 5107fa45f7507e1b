package helpers

// Project classes under the names the Kotlin files of this tree use for them.
typealias Closeables = util.Closeables
