package export

// Project classes under the names the Kotlin files of this tree use for them.
typealias SpacingItemDecoration = com.syleria.installer.util.SpacingItemDecoration
