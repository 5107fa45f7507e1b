package app.compat;

/** util.Closeables' PackageManager helpers under the name the app details use. */
public final class PackageCompat extends util.Closeables {
}
