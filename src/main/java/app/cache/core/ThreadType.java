package app.cache.core;

/**
 * Thread kinds: background IO or the main thread.
 */
public enum ThreadType {
    /**
     * IO is background work, and MAIN is the Android main thread.
     */
    IO,
    MAIN
}
