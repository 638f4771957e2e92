package com.syrodex.sdk;

import static com.zenrolio.period.TestAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.AdServer;

import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules J8 rests on: the ad server's response, the choice of mediator, the ad's state, the
 * request's failure and the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledSdkRulesTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> heard = new ArrayList<>();
    private AdServer adServer;
    private boolean destroyWhenReceived;

    private final RFMAdViewListener listener = new RFMAdViewListener() {
        public void didDisplayAd(RFMAdView view) { heard.add("displayed"); }
        public void didFailedToDisplayAd(RFMAdView view, String error) { heard.add("not displayed"); }
        public void onAdRequested(RFMAdView view, String requestUrl, boolean success) { heard.add("requested " + success); }
        public void onAdReceived(RFMAdView view) {
            heard.add("received");
            if (destroyWhenReceived) {
                view.rfmAdViewDestroy();
            }
        }
        public void onAdFailed(RFMAdView view) { heard.add("failed"); }
        public void onAdStateChangeEvent(RFMAdView view, RFMAdViewEvent event) { heard.add(event.name()); }
        public void onAdResized(RFMAdView view, int width, int height) { }
    };

    @After
    public void endProcess() throws Exception {
        if (adServer != null) {
            adServer.stop();
        }
        AppProcess.end();
    }

    @Test
    public void aResponseGivesItsAdsOfEachKindAndABadOneNone() {
        List ads = AdResponse.parseAdResponse("{ \"ads\": [ { \"api\": \"rfm\", \"creative\": \"<div>rfm</div>\", \"contentType\": \"text/html\","
                + " \"clickUrl\": \"http://click\", \"trackingUrl\": \"http://track\", \"customTrackingUrl\": \"http://custom\" },"
                + " { \"api\": \"html\", \"creative\": \"<a>html</a>\" }, { \"api\": \"image\", \"creative\": \"http://image.png\", \"contentType\": \"image/png\" },"
                + " { \"api\": \"revv\", \"creative\": \"<div id='rtbad'></div>\" } ] }");

        assertEquals(4, ads.size());
        AdResponse rfm = (AdResponse) ads.get(0);
        assertEquals(Arrays.asList("rfm", "<div>rfm</div>", "text/html", "http://click", "http://track", "http://custom"),
                Arrays.asList(rfm.getCreativeApi(), rfm.getCreativeCode(), rfm.getContentType(), rfm.getClickURL(), rfm.getTrackingURL(), rfm.getCustomTrackingURL()));
        assertEquals("html", ((AdResponse) ads.get(1)).getCreativeApi());
        assertEquals("http://image.png", ((AdResponse) ads.get(2)).getCreativeCode());
        assertEquals(null, ((AdResponse) ads.get(1)).getTrackingURL());
        assertEquals(0, AdResponse.parseAdResponse("no ads here").size());
        assertEquals(0, AdResponse.parseAdResponse("{ \"ads\": [ { \"api\": \"html\" } ] }").size());
    }

    @Test
    public void theCreativeApiChoosesTheMediator() {
        assertEquals("RFMCreativeView", load("rfm", "<div>rfm</div>"));
        assertEquals("HTMLAdWebview", load("html", "<a>html</a>"));
        assertEquals("CachedGenericView", load("image", "http://127.0.0.1:9/none.png"));
        assertEquals("", load("html", null));
        assertEquals(Arrays.asList("failed"), heard);
    }

    @Test
    public void theStateFollowsTheLandingViewAndTheBrowserOverIt() {
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        RFMMediationManager manager = new RFMMediationManager(view, listener, "server");
        view.changeStateToNew(AdState.AdViewState.BANNER_DISP, "test");

        manager.OnMediatorWillPresentFullScreenAd(false);
        manager.OnMediatoDidPresentFullScreenAd(false);
        assertTrue(view.getAdStateRO().isAdInLandingView());
        manager.OnMediatoDidPresentFullScreenAd(true);
        assertTrue(view.getAdStateRO().isTransitionFromBrowserToLanding());
        manager.OnBrowserDismissed();
        assertTrue(view.getAdStateRO().isAdInLandingView());
        manager.OnMediatorWillDismissFullScreenAd(false);
        manager.OnMediatorDidDismissFullScreenAd(false);

        assertTrue(view.getAdStateRO().isAdInBannerView());
        assertEquals(Arrays.asList("FULL_SCREEN_AD_WILL_DISPLAY", "FULL_SCREEN_AD_DISPLAYED", "FULL_SCREEN_AD_DISPLAYED",
                "FULL_SCREEN_AD_WILL_DISMISS", "FULL_SCREEN_AD_DISMISSED"), heard);
    }

    @Test
    public void aRequestIsRefusedWhileAnotherWaitsAndFailsWithoutAnAd() throws Exception {
        adServer = TestAds.serve("{ \"rubicon\": { \"app\": [ { \"type\": \"nofill\" } ] } }");
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        RFMAdRequest request = new RFMAdRequest();
        request.setRFMParams(System.getProperty("adserver.url") + "/", "pub", "app");

        assertTrue(view.requestRFMAd(request));
        assertFalse(view.requestRFMAd(request));
        runUntil(() -> heard.contains("failed"));

        assertEquals(Arrays.asList("requested true", "requested false", "failed"), heard);
        assertTrue(view.getAdStateRO().isAdInInit());
    }

    @Test
    public void aViewDestroyedAsItsAdArrivesShowsNothing() throws Exception {
        adServer = TestAds.serve("{ \"rubicon\": { \"app\": [ { \"type\": \"ad\", \"api\": \"html\", \"creative\": \"<a>html ad</a>\" } ] } }");
        destroyWhenReceived = true;
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        RFMAdRequest request = new RFMAdRequest();
        request.setRFMParams(System.getProperty("adserver.url") + "/", "pub", "app");

        view.requestRFMAd(request);
        runUntil(() -> heard.contains("not displayed"));

        assertEquals(Arrays.asList("requested true", "received", "not displayed"), heard);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void theBrowserShowsItsPageAndBackClosesItWithItsCloseBroadcast() {
        Intent intent = new Intent(activity, HTMLBrowserView.class).putExtra("cust_url", "http://example.com/landing")
                .putExtra("close_intent", "com.syrodex.sdk.rfmad.rfmbrowser.dismissed");
        HTMLBrowserView browser = Robolectric.buildActivity(HTMLBrowserView.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.com/landing", shadowOf(page).getLastLoadedUrl());

        browser.onBackPressed();

        assertTrue(browser.isFinishing());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.syrodex.sdk.rfmad.rfmbrowser.dismissed", broadcasts.get(broadcasts.size() - 1).getAction());

        Robolectric.buildActivity(HTMLBrowserView.class, new Intent(activity, HTMLBrowserView.class)).setup();
        assertEquals("com.syrodex.sdk.rfmad.htmlbrowser.dismissed", HTMLBrowserView.getCloseIntentAction());
    }

    @Test
    public void aTapOnAnHtmlAdOpensItsLinkInTheBrowserAndItsCloseReturnsToTheBanner() throws Exception {
        adServer = TestAds.serve("{ \"rubicon\": { \"app\": [ { \"type\": \"ad\", \"api\": \"html\", \"contentType\": \"text/html\","
                + " \"creative\": \"<a href='http://example.com/'>html ad</a>\" } ] } }");
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        RFMAdRequest request = new RFMAdRequest();
        request.setRFMParams(System.getProperty("adserver.url") + "/", "pub", "app");
        view.requestRFMAd(request);
        runUntil(() -> heard.contains("displayed"));
        heard.clear();

        // The tap on the ad's link, as the page hands it to the ad's WebViewClient.
        WebView ad = (WebView) view.getChildAt(0);
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://example.com/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLBrowserView.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://example.com/", browser.getStringExtra("cust_url"));
        assertTrue(view.getAdStateRO().isAdInLandingView());

        Robolectric.buildActivity(HTMLBrowserView.class, browser).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("FULL_SCREEN_AD_WILL_DISPLAY", "FULL_SCREEN_AD_DISPLAYED",
                "FULL_SCREEN_AD_WILL_DISMISS", "FULL_SCREEN_AD_DISMISSED"), heard);
        assertTrue(view.getAdStateRO().isAdInBannerView());
    }

    /** Loads one ad through a new view's mediation manager; gives the type of the view it put up. */
    private String load(String api, String creative) {
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        new RFMMediationManager(view, listener, "server").processAdResponse(
                Arrays.asList(new AdResponse(creative, api, null, null, null, null)));
        View child = view.getChildAt(0);
        return child == null ? "" : child.getClass().getSimpleName();
    }
}
