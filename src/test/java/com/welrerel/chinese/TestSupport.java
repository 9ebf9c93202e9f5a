package com.welrerel.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.SharedPreferences;

import com.welrerel.chinese.db.database.PicturebookDatabase;
import com.welrerel.chinese.history.UserManager;
import com.welrerel.chinese.prefs.AppPrefs;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.Lazy;
import server.BackendServer;

/** Shared by the tests: the backend stand-in on the app's port, a clean login state, waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a fresh backend stand-in on the port of R.string.server_base_url, and logs out. */
    public static class Server extends ExternalResource {
        public final BackendServer server = new BackendServer();

        @Override
        protected void before() throws Throwable {
            server.start(18080);
            reset();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Statics outlive a test in Robolectric's shared sandbox: empties the stored preferences, drops
     * the Room database of an earlier test's data folder, and logs out.
     */
    public static void reset() {
        try {
            Field prefs = AppPrefs.class.getDeclaredField("prefs$delegate");
            prefs.setAccessible(true);
            ((SharedPreferences) ((Lazy<?>) prefs.get(AppPrefs.INSTANCE)).getValue()).edit().clear().commit();
            Field database = PicturebookDatabase.class.getDeclaredField("INSTANCE");
            database.setAccessible(true);
            if (database.get(null) != null) {
                ((PicturebookDatabase) database.get(null)).close();
                database.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UserManager.getInstance().logout();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the app's threads answer and the main looper run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
