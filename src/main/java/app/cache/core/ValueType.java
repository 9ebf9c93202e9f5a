package app.cache.core;

/**
 * Kinds of cached values.
 */
public enum ValueType {
    /**
     * Reordering these constants changes ordinal() and the natural compareTo order.
     */
    BITMAP,
    RAW
}
