/*
 * Exercises BaseCustomEventBanner and the app's AdMob and MoPub custom events directly, without an
 * ad server. TestEvent subclasses the base class with a request factory that records every
 * NetworkRequest in a static list, so tests can count network requests and answer one by calling
 * its stored listener. request calls requestBannerAd with an AdProviderContext whose skip flag and
 * status list the tests control. load calls the MoPub loadBanner method by reflection and returns
 * the error reported before it returns. endProcess empties the static list, which outlives each
 * test instance, and ends the app process.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.zenrolio.foundation.ads.mediation.AdProviderContext;
import com.zenrolio.foundation.ads.mediation.AdProviderFactory;
import com.zenrolio.foundation.advertising.admob.AdmobCustomAdmobAdapter;
import com.zenrolio.foundation.advertising.admob.AdmobMopubAdapter;
import com.zenrolio.foundation.advertising.amazon.AmazonAdmobAdapter;
import com.zenrolio.foundation.advertising.amazon.AmazonDTBAdmobAdapter;
import com.zenrolio.foundation.advertising.amazon.AmazonMopubAdapter;
import com.zenrolio.foundation.advertising.cache.AdRequestListener;
import com.zenrolio.foundation.advertising.cache.CacheableAdRequest;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AmazonBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.facebook.FacebookMopubAdapter;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatus;
import com.zenrolio.foundation.advertising.millennial.MillennialAdmobCustomAdapter;
import com.zenrolio.foundation.advertising.millennial.MillennialMopubAdapter;
import com.zenrolio.foundation.advertising.mopub.ATTBanner;
import com.zenrolio.foundation.advertising.mopub.MoPubAdmobAdapter;
import com.zenrolio.foundation.advertising.nexage.NexageAdmobCustomAdapter;
import com.zenrolio.foundation.advertising.nexage.NexageMopubAdapter;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.advertising.rubicon.RubiconAdmobAdapter;
import com.zenrolio.foundation.advertising.rubicon.RubiconMopubAdapter;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.period.AppProcess;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the custom events rest on: soft and hard timeouts, the cache's reuse of a pending
 * request, single fire, each adapter's server parameters, and Amazon's choice of size.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventRulesTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Receives every provider status message through the helper's getAdProviderStatus method
     * reference.
     */
    private final List<String> statuses = new ArrayList<>();
    /**
     * Read by skipProvider at the moment of each request, so setting it affects only later
     * requests.
     */
    private boolean skip;

    /** The network side of a request, answered by the test. */
    private static class NetworkRequest implements CacheableAdRequest {
        final View view;
        IAdUnitListener listener;
        int starts;

        NetworkRequest(Context context) {
            view = new View(context);
        }

        public void handleReceivedAd(AdRequestListener listener) { listener.onReceivedAd(view); }
        public void start() { starts++; }
        public void addListener(IAdUnitListener listener) { this.listener = listener; }
        public void destroy() { }
    }

    /** A custom event of the app's base classes whose network requests the test answers. */
    private static class TestEvent extends BaseCustomEventBanner {
        /**
         * Static so every TestEvent in a test adds to one list; endProcess clears it between
         * tests.
         */
        static final List<NetworkRequest> created = new ArrayList<>();
        private static final Logger log = LoggerFactory.createLogger("TestEvent");

        TestEvent() {
            super(log);
        }

        @Override
        protected CacheableAdRequest createAdRequest(Activity activity, Size adSizeDp, JSONObject serverData, Size availableSpaceDp) {
            NetworkRequest request = new NetworkRequest(activity);
            created.add(request);
            return request;
        }

        @Override
        protected Size[] getCandidateSizes(JSONObject serverData) {
            return new Size[] {ADSIZE_320x50};
        }
    }

    /** What the AdMob SDK's listener heard. */
    private static class Heard implements CustomEventBannerListener {
        View received;
        int failed;

        public void onReceivedAd(View view) { received = view; }
        public void onFailedToReceiveAd() { failed++; }
        public void onClick() { }
    }

    /**
     * Offers a fixed 320x50 space.
     */
    private final AdProviderContext helper = new AdProviderContext() {
        public boolean skipProvider(Logger log) { return skip; }
        public IUserTargetingInformation getUserTargetingInformation() { return null; }
        public Size getAvailableSpaceDp() { return new Size(320, 50); }
        public IAdProviderStatus getAdProviderStatus() { return statuses::add; }
    };

    @After
    public void endProcess() throws Exception {
        TestEvent.created.clear();
        AppProcess.end();
    }

    @Test
    public void theSoftTimeoutFailsTheEventAndTheLateAdServesTheNextRequestForTheSameKey() {
        // With a 2-second soft timeout there is no failure at 1.9 s and exactly one at 2.0 s.
        Heard first = request(new TestEvent(), activity, "Label", "{ 'soft_timeout': 2 }");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, first.failed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, first.failed);

        NetworkRequest network = TestEvent.created.get(0);
        // The ad arrives late for the first request; a second request with the same label and
        // parameter must take it instead of starting a new one.
        network.listener.onReceivedAd();
        Heard second = request(new TestEvent(), activity, "Label", "{ 'soft_timeout': 2 }");

        // Still one network request, started only once, whose view goes to the second listener
        // while the first listener never gets it.
        assertEquals(1, TestEvent.created.size());
        assertEquals(1, network.starts);
        assertSame(network.view, second.received);
        assertEquals(null, first.received);
    }

    @Test
    public void aCompletedOrHardTimedOutRequestIsNotReused() throws Exception {
        // A request that has already delivered its ad is not shared, so the next request for the
        // same key creates a second one.
        Heard first = request(new TestEvent(), activity, "Label", "{}");
        TestEvent.created.get(0).listener.onReceivedAd();
        assertSame(TestEvent.created.get(0).view, first.received);
        request(new TestEvent(), activity, "Label", "{}");
        assertEquals(2, TestEvent.created.size());

        // With hard_timeout 0, two requests made back to back still share one network request,
        // making three in all.
        request(new TestEvent(), activity, "Label", "{ 'hard_timeout': 0 }");
        request(new TestEvent(), activity, "Label", "{ 'hard_timeout': 0 }");
        assertEquals(3, TestEvent.created.size());
        // Only a real-time sleep comes between the third and fourth calls, so the expiry here is
        // measured against wall time rather than the looper's clock; the fourth call creates a
        // fourth request.
        Thread.sleep(1100);
        request(new TestEvent(), activity, "Label", "{ 'hard_timeout': 0 }");
        assertEquals(4, TestEvent.created.size());
    }

    @Test
    public void aSingleFireLabelLoadsOncePerActivity() {
        request(new TestEvent(), activity, "Label", "{ 'singleFire': true }");
        // After one load, the same single-fire label in the same activity fails at once with no
        // new request and posts the "No fill (single fire)." status.
        TestEvent.created.get(0).listener.onReceivedAd();
        Heard again = request(new TestEvent(), activity, "Label", "{ 'singleFire': true }");

        assertEquals(1, TestEvent.created.size());
        assertEquals(1, again.failed);
        assertEquals("No fill (single fire).", statuses.get(statuses.size() - 1));

        // A different activity gets its own single fire, so a second network request is created.
        request(new TestEvent(), Robolectric.setupActivity(Activity.class), "Label", "{ 'singleFire': true }");
        assertEquals(2, TestEvent.created.size());
    }

    @Test
    public void aSkippedProviderOrAMissingHelperFailsAtOnce() {
        Heard missing = new Heard();
        // A plain string where the helper belongs makes the event fail; after that, setting skip
        // makes the helper's skipProvider return true.
        new TestEvent().requestBannerAd(missing, activity, "Label", "{}", new AdSize(), new MediationAdRequest(), "no helper");
        skip = true;
        Heard skipped = request(new TestEvent(), activity, "Label", "{}");

        assertEquals(1, missing.failed);
        assertEquals(1, skipped.failed);
        // Neither case reaches the network: no request is created.
        assertEquals(0, TestEvent.created.size());
    }

    @Test
    public void aMissingOrBadServerParameterFailsEachAdapterAtOnce() throws Exception {
        // Each AdMob adapter must fail once for each of three parameters: JSON without the keys it
        // needs, text that is not JSON, and null.
        CustomEventBanner[] admob = {new AdmobCustomAdmobAdapter(), new AmazonAdmobAdapter(), new AmazonDTBAdmobAdapter(),
                new MillennialAdmobCustomAdapter(), new MoPubAdmobAdapter(), new NexageAdmobCustomAdapter(), new RubiconAdmobAdapter()};
        for (CustomEventBanner event : admob) {
            assertEquals(event.getClass().getSimpleName(), 1, request(event, activity, "Label", "{ 'amazon': 'no id' }").failed);
            assertEquals(event.getClass().getSimpleName(), 1, request(event, activity, "Label", "not json").failed);
            assertEquals(event.getClass().getSimpleName(), 1, request(event, activity, "Label", null).failed);
        }

        // Each MoPub event must report a configuration error for extras without width and height,
        // with a height that is not a number, and without id or position.
        Class<?>[] mopub = {AdmobMopubAdapter.class, AmazonMopubAdapter.class, FacebookMopubAdapter.class,
                MillennialMopubAdapter.class, NexageMopubAdapter.class, RubiconMopubAdapter.class};
        for (Class<?> type : mopub) {
            // Created as the MoPub SDK creates custom events, whose constructors may be protected.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            com.mopub.mobileads.CustomEventBanner event = (com.mopub.mobileads.CustomEventBanner) constructor.newInstance();
            assertEquals(event.getClass().getSimpleName(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR,
                    load(event, "{ 'id': 'unit', 'position': 'banner' }"));
            assertEquals(event.getClass().getSimpleName(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR,
                    load(event, "{ 'id': 'unit', 'position': 'banner', 'width': '320', 'height': 'fifty' }"));
            assertEquals(event.getClass().getSimpleName(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR,
                    load(event, "{ 'width': '320', 'height': '50' }"));
        }
        // ATTBanner is created directly and must also fail when given only an id.
        assertEquals(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, load(new ATTBanner(), "{ 'id': 'app' }"));
    }

    @Test
    public void amazonTakesTheWidestNinetyHighSizeThatFits() {
        // With 700x90 available, 728x90 is too wide, so the 600x90 size is chosen, and the same
        // instance is returned.
        assertSame(AdUnitConfiguration.ADSIZE_600x90, AmazonBannerAdUnitConfiguration.selectBestSize(new Size(700, 90),
                AdUnitConfiguration.ADSIZE_728x90, AdUnitConfiguration.ADSIZE_600x90));
    }

    private Heard request(CustomEventBanner event, Activity activity, String label, String parameter) {
        Heard heard = new Heard();
        // Single quotes become double quotes so that parameters can be written inside Java
        // strings; null is passed on as null.
        event.requestBannerAd(heard, activity, label, parameter == null ? null : parameter.replace('\'', '"'), new AdSize(), new MediationAdRequest(), helper);
        return heard;
    }

    /** Loads a MoPub custom event as the MoPub SDK does and returns the error it reported at once. */
    private MoPubErrorCode load(com.mopub.mobileads.CustomEventBanner event, String extras) throws Exception {
        // An array so that the anonymous listener can store the error; it stays null when nothing
        // was reported before the call returns.
        final MoPubErrorCode[] error = new MoPubErrorCode[1];
        Map<String, Object> localExtras = new HashMap<>();
        // The helper reaches the event through the "ad_helper" local extra, as a factory that
        // returns it for any type and label.
        localExtras.put("ad_helper", (AdProviderFactory) (type, label) -> helper);
        Map<String, String> serverExtras = new HashMap<>();
        // Server extras are a string map, so every JSON value is read with getString.
        JSONObject json = new JSONObject(extras.replace('\'', '"'));
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            serverExtras.put(key, json.getString(key));
        }
        // loadBanner is looked up on the MoPub base class and made accessible, so it can be called
        // the same way on every subclass.
        Method loadBanner = com.mopub.mobileads.CustomEventBanner.class.getDeclaredMethod("loadBanner",
                Context.class, com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener.class, Map.class, Map.class);
        loadBanner.setAccessible(true);
        loadBanner.invoke(event, activity, new com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View view) { }
            public void onBannerFailed(MoPubErrorCode errorCode) { error[0] = errorCode; }
            public void onBannerClicked() { }
        }, localExtras, serverExtras);
        return error[0];
    }
}
