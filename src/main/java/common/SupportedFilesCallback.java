package common;

/** widget.SupportedFilesCallback under the name this package's listener implements. */
public interface SupportedFilesCallback extends widget.SupportedFilesCallback {
}
