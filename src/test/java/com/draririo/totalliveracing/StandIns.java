/*
 * Shared setup for every suite. start() must run before any activity is built, because it reopens
 * ButterKnife's click gate and then sets both the backend and the Twitter API properties to one
 * stub server, so that single server answers both. Tests wait for network answers only through
 * idleUntil, which advances the main looper in step with real time.
 */
package com.draririo.totalliveracing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Starts the stand-in servers of stubs/ on a free local port, points the app's settings at them,
 * and lets the main looper run while the app waits for their answers.
 */
public final class StandIns {

    private StandIns() {
    }

    public static HttpServer start() throws Exception {
        enableClicks();
        // Port 0 lets the system pick a free port, and the URL is then read back from the bound
        // server.
        HttpServer server = StubServers.start(0);
        System.setProperty("totalliveracing.backend.url", StubServers.baseUrl(server));
        System.setProperty("twitter.api.url", StubServers.baseUrl(server));
        return server;
    }

    /**
     * ButterKnife lets one click through until a message it posts runs; a test that ends before
     * the looper runs it would leave the next test's clicks ignored.
     */
    public static void enableClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the instance argument is null.
        enabled.set(null, true);
    }

    public static String backendUrl() {
        // The default applies when start() has not run in this JVM, as in StartApp with the stubs
        // turned off.
        return System.getProperty("totalliveracing.backend.url", "http://localhost:8080");
    }

    /** Runs the main looper, its clock following real time, until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
            // The host's clock goes on while the app waits, for the delayed work of every looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A last idle runs work posted during the final step. The check after it lets a condition
        // that turned true at the deadline still pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
