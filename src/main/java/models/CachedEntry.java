package models;

/** One cached value with the time it was stored (ms). */
public final class CachedEntry {
    public String value;
    public long time;
}
