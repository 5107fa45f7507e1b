package files;

/**
 * A file offered over a nearby transfer, as its metadata travels: the file name, its SHA-256 (hex),
 * the app icon (Base64 PNG, or null), its size in bytes and the sending device's name.
 */
public final class ReceivedFile {
    public String name;
    public String sha256;
    public String icon;
    public long size;
    public String senderDeviceName;
}
