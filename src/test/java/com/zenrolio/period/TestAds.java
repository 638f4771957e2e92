package com.zenrolio.period;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in ad server with a test's own line items, and the main looper run while it answers.
 */
public final class TestAds {
    private TestAds() {
    }

    /**
     * The temp file is removed only at JVM exit. The caller must stop the returned server, which
     * also clears adserver.url.
     */
    public static AdServer serve(String lineItems) throws Exception {
        File file = File.createTempFile("line-items", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), lineItems.getBytes(StandardCharsets.UTF_8));
        return AdServer.start(file.getPath());
    }

    /** Runs the main looper, on a clock faster than real time, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Each turn sleeps 10 ms of real time and advances the looper by 100 ms, so the looper
        // runs about ten times faster. Within the 20 s limit that is up to roughly 200 s of looper
        // time.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
