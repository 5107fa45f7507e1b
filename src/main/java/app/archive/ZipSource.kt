package app.archive

/** The shared read buffer of an extraction: the export counter holds it. */
typealias ZipSource = app.export.ProgressCounter
