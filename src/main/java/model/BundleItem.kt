package model

// The backup entry under the name the bundle export uses for it.
typealias BundleItem = AppEntry
