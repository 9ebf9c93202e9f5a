package com.welrerel.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrerel.chinese.history.UserManager;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
            UserManager.getInstance().logout();
        }

        @Override
        protected void after() {
            server.stop();
        }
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
