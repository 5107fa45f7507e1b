package app.buffer

/** The shared read buffer of an extraction: the export counter holds it. */
typealias BufferHolder = app.export.ProgressCounter
