package com.webapp.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import com.zenrolio.period.AppProcess;
import com.zenrolio.period.ads.AdBanner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J2: the banner that LauncherActivity shows, with ads from the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    private AdServer adServer;
    private ActivityController<LauncherActivity> controller;
    private int adsLoaded;

    @After
    public void tearDown() throws Exception {
        adServer.stop();
        AppProcess.end();
    }

    @Test
    public void unitWithNoFillHandsOnToTheNextAndTheShownAdReachesTheListener() throws Exception {
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"nofill\" } ] },"
                + "\"mopub\": { \"YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }");

        runUntil(() -> adsLoaded == 1);

        assertEquals("mopub 320x50", shownAd());
    }

    @Test
    public void pauseStopsRotationAndResumeRestartsIt() throws Exception {
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }");
        runUntil(() -> adsLoaded == 1);
        assertEquals("admob 320x50", shownAd());

        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adsLoaded);

        controller.resume();
        runUntil(() -> adsLoaded == 2);
    }

    @Test
    public void destroyDestroysTheUnits() throws Exception {
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }");
        ViewGroup strip = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(1);
        ViewGroup units = (ViewGroup) strip.getChildAt(0);
        runUntil(() -> adsLoaded == 1 && units.getChildCount() == 5);

        controller.pause().stop().destroy();

        assertEquals(0, units.getChildCount());
    }

    private void start(String lineItems) throws Exception {
        File file = File.createTempFile("line-items", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), lineItems.getBytes(StandardCharsets.UTF_8));
        adServer = AdServer.start(file.getPath());
        AppProcess.withoutNestedMainLoop();
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        AdBanner banner = controller.get().adBanner;
        banner.setOnAdLoadedListener(() -> adsLoaded++);
    }

    /** Runs the main looper, on a clock faster than real time, while the ad server answers. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The text of the placeholder ad that is on screen. */
    private String shownAd() {
        return shownText(controller.get().getWindow().getDecorView());
    }

    private static String shownText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches("\\w+ \\d+x\\d+")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = shownText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
