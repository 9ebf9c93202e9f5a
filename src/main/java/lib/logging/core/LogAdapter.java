/*
 * Each adapter keeps the LogConfig it was built with, and AppLog reads that config's tag before
 * every call. The default log writes the line through android.util.Log.println, and a subclass may
 * override it.
 */
package lib.logging.core;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Receives AppLog's messages; isLoggable decides which of them are written.
 */
public abstract class LogAdapter {

    private final LogConfig config;

    public LogAdapter(LogConfig config) {
        this.config = config;
    }

    public LogConfig getConfig() {
        return config;
    }

    public abstract boolean isLoggable(int priority, @Nullable String tag);

    public void log(int priority, @Nullable String tag, String message) {
        Log.println(priority, tag, message);
    }
}
