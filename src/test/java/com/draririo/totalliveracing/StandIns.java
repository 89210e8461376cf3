package com.draririo.totalliveracing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Starts the stand-in servers of stubs/ on a free local port, points the app's settings at them,
 * and lets the main looper run while the app waits for their answers.
 */
public final class StandIns {

    private StandIns() {
    }

    public static HttpServer start() throws IOException {
        HttpServer server = StubServers.start(0);
        System.setProperty("totalliveracing.backend.url", StubServers.baseUrl(server));
        System.setProperty("twitter.api.url", StubServers.baseUrl(server));
        return server;
    }

    public static String backendUrl() {
        return System.getProperty("totalliveracing.backend.url", "http://localhost:8080");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
