/*
 * Tests smart-tag delivery, the image loader and resource bitmaps under Robolectric. A smart tag
 * is started through SmartTagHandler.processRevvSmartTag, and its content is fed through
 * SmartTagJavaScript. A lambda handler turns each delivery into one "content api cType" line in
 * heard. Fake main-looper time is advanced by idling the shadow looper, which runs the handler's
 * posted timeout. The image tests fetch from a local AdServer through the shared RFMImageManager
 * instance. The @After method stops the server, clears the image cache and ends the app process so
 * that no cached bitmap or server outlives its test.
 */
package com.syrodex.sdk;

import static com.zenrolio.period.TestAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import adserver.AdServer;

import com.syrodex.util.ImageResponseHandler;
import com.syrodex.util.image.ImageUtils;
import com.syrodex.util.image.RFMImageManager;
import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J9's smart tags and images: a smart tag's content or its timeout reaches the handler, once, and images
 * are fetched, cached and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTagsAndImagesTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Holds one entry per delivery, and each test compares the whole list, so a second delivery of
     * the same tag shows up as an extra entry.
     */
    private final List<String> heard = new ArrayList<>();
    private AdServer adServer;

    /**
     * The three values are joined with spaces, so a timeout that delivers no content is recorded
     * as "null null null".
     */
    private final SmartTagResponseHandler smartTags = (content, api, cType) -> heard.add(content + " " + api + " " + cType);

    @After
    public void endProcess() throws Exception {
        if (adServer != null) {
            adServer.stop();
        }
        // getImageLoaderInstance hands out a shared loader, so its cache is cleared here to keep
        // one test's bitmaps from satisfying the next test's fetches.
        RFMImageManager.clear();
        AppProcess.end();
    }

    @Test
    public void aSmartTagsContentReachesItsHandlerWithoutItsCDataWrapper() {
        SmartTagHandler handler = new SmartTagHandler(smartTags);
        // Only starts the tag; its content arrives later through the JavaScript interface below.
        handler.processRevvSmartTag(smartTag(), activity);

        // What the tag's page script hands to the SDK's SMT_TAG_IFC interface.
        new SmartTagJavaScript(handler).getSmartTagContent("<![CDATA[<div id='rtbad'>ad</div>]]>", "rfm", "text/html");
        // Five seconds of fake time covers the timeout window of the next test, so a single
        // expected entry also shows that no timeout fires after the content has been delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The CDATA markers are gone and the inner markup arrives unchanged.
        assertEquals(Arrays.asList("<div id='rtbad'>ad</div> rfm text/html"), heard);
    }

    @Test
    public void aSmartTagWithoutAnAnswerTimesOutAndTheAdFails() {
        SmartTagHandler handler = new SmartTagHandler(smartTags);
        handler.processRevvSmartTag(smartTag(), activity);
        // The timeout falls between 2900 and 3100 ms of looper time: nothing is heard at 2.9 s,
        // and exactly one null delivery arrives after another 0.2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, heard.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("null null null"), heard);
        new SmartTagJavaScript(handler).getSmartTagContent("<div id='rtbad'>late ad</div>", "rfm", "text/html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a tag's content after its timeout is not heard", Arrays.asList("null null null"), heard);

        RFMAdView view = new RFMAdView(activity);
        // A one-element array lets the anonymous listener set the flag from inside its method.
        final boolean[] failed = new boolean[1];
        view.setRFMAdViewListener(new RFMAdViewListener() {
            public void didDisplayAd(RFMAdView v) { }
            public void didFailedToDisplayAd(RFMAdView v, String error) { }
            public void onAdRequested(RFMAdView v, String requestUrl, boolean success) { }
            public void onAdReceived(RFMAdView v) { }
            public void onAdFailed(RFMAdView v) { failed[0] = true; }
            public void onAdStateChangeEvent(RFMAdView v, RFMAdViewEvent event) { }
            public void onAdResized(RFMAdView v, int width, int height) { }
        });
        // Drives the same tag through the mediation manager with only this smart-tag response and
        // no content ever supplied, so three seconds of idle time lead to onAdFailed.
        new RFMMediationManager(view, view.getRFMAdViewListener(), "server").processAdResponse(Arrays.asList(smartTag()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(true, failed[0]);
    }

    @Test
    public void aSmartTagWhosePageNamesNoApiIsShownAsAnRfmCreative() {
        RFMAdView view = new RFMAdView(activity);
        RFMMediationManager manager = new RFMMediationManager(view, null, "server");
        // The response has a "revv" type but its page carries no rtbcapi meta.
        manager.processAdResponse(Arrays.asList(new AdResponse("<html><div id='rtbad'>ad</div></html>", "revv", null, null, null, null)));

        // What the smart-tag handler hands on from a page without rtbcapi and cTyp metas.
        manager.processSmartTag("<div id='rtbad'>ad</div>", null, null);

        // Checked by simple name, so the test needs no access to the creative view's type.
        assertEquals("RFMCreativeView", view.getChildAt(0).getClass().getSimpleName());
    }

    @Test
    public void imagesAreFetchedOnTheMainThreadCachedAndClearedWithTheCache() throws Exception {
        // TestAds.serve starts the local server; the test then reads its address from the
        // adserver.url property.
        adServer = TestAds.serve("{ }");
        // width=32 reappears below as the decoded bitmap's width.
        String url = System.getProperty("adserver.url") + "/image?width=32&height=5";
        final List<Bitmap> images = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        ImageResponseHandler handler = new ImageResponseHandler() {
            public void sendResponse(String imageUrl, Bitmap bitmap) {
                images.add(bitmap);
                // Records for each delivery whether it ran on the main looper.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            public Context getContext() {
                return activity;
            }
        };
        RFMImageManager images1 = RFMImageManager.getImageLoaderInstance(activity);

        // The first fetch goes to the server; runUntil waits for its delivery, so the second call
        // finds the bitmap cached.
        images1.getImage(url, handler, true);
        runUntil(() -> images.size() == 1);
        images1.getImage(url, handler, true);
        // Clearing between the second and third fetch drops the cached bitmap, so the third call
        // goes back to the server.
        RFMImageManager.clear();
        RFMImageManager.getImageLoaderInstance(activity).getImage(url, handler, true);
        runUntil(() -> images.size() == 3);

        assertEquals(32, images.get(0).getWidth());
        // The cache hit returns the very same Bitmap object.
        assertSame(images.get(0), images.get(1));
        // All three deliveries ran on the main looper because the handler's context is an
        // activity.
        assertEquals(Arrays.asList(true, true, true), onMain);
        // Two requests in total: the first fetch and the refetch after clearing, with none for the
        // cache hit.
        assertEquals(2, adServer.requests().size());
    }

    @Test
    public void prefetchesWithoutAHandlerEachFetchTheirImage() throws Exception {
        adServer = TestAds.serve("{ }");
        String url = System.getProperty("adserver.url") + "/image?height=5&width=";
        final CountDownLatch busy = new CountDownLatch(1);
        // Off an activity the image reaches its handler on the loader's one worker, which this
        // handler holds until both prefetches are queued.
        ImageResponseHandler holding = new ImageResponseHandler() {
            public void sendResponse(String imageUrl, Bitmap bitmap) {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared when it threw.
                    Thread.currentThread().interrupt();
                }
            }

            public Context getContext() {
                // An application context rather than an activity, which makes delivery happen on
                // the worker thread that the latch then blocks.
                return activity.getApplicationContext();
            }
        };
        RFMImageManager images = RFMImageManager.getImageLoaderInstance(activity);

        images.getImage(url + "1", holding, false);
        images.getImage(url + "2", null, true);
        images.getImage(url + "3", null, true);
        // Releasing the worker only after both prefetches are queued makes them wait behind the
        // first fetch rather than run alone.
        busy.countDown();

        runUntil(() -> adServer.requests().size() == 3);
        // The server records each request as "image" plus its query, in arrival order, so the
        // three fetches ran one by one in call order and neither null-handler prefetch was
        // dropped.
        assertEquals(Arrays.asList("image height=5&width=1", "image height=5&width=2", "image height=5&width=3"), adServer.requests());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aResourceImageIsDecodedForItsOwnIdAndDrawnAtTheScreensDensity() {
        Activity xhdpi = Robolectric.setupActivity(Activity.class);
        // The xhdpi qualifier and native graphics mode make decoding follow the screen density.
        Bitmap star = ImageUtils.getBitmap(xhdpi, android.R.drawable.star_big_on);

        // A second id must yield a different bitmap, not the one already decoded for the first id.
        assertNotSame(star, ImageUtils.getBitmap(xhdpi, android.R.drawable.ic_delete));
        // The drawable's intrinsic width matches the platform's own drawable for that id at the
        // same density.
        assertEquals(xhdpi.getDrawable(android.R.drawable.ic_delete).getIntrinsicWidth(),
                ImageUtils.createDrawable(xhdpi, android.R.drawable.ic_delete).getIntrinsicWidth());
    }

    /**
     * A revv response whose page names rfm in its rtbcapi meta, with text/html as its content
     * type; its remaining fields stay null.
     */
    private static AdResponse smartTag() {
        return new AdResponse("<html><meta name='rtbcapi' content='rfm'><div id='rtbad'>ad</div></html>", "revv", "text/html", null, null, null);
    }
}
