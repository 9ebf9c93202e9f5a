package lib.logging.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one logger: each message goes to every added adapter that reports it loggable.
 */
public final class AppLog {

    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    private AppLog() {
    }

    public static void addAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void log(String message) {
        for (LogAdapter adapter : adapters) {
            String tag = adapter.getConfig().getTag();
            if (adapter.isLoggable(Log.DEBUG, tag)) {
                adapter.log(Log.DEBUG, tag, message);
            }
        }
    }
}
