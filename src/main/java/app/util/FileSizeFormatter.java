package app.util;

/** format.FileSizeFormatter under the name this package's callers use. */
public final class FileSizeFormatter extends format.FileSizeFormatter {
}
