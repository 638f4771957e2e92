/*
 * These Robolectric tests pin down the ad view's behaviour: how AdResponse parses a server answer,
 * which view RFMMediationManager puts up for each creative api, how the ad state follows
 * full-screen and browser transitions, how requests are refused or fail, and how the browser, the
 * ads' chrome clients, image overlays and calendar helpers act. The shared listener records each
 * callback as a word in heard, so tests assert the exact order of events. Tests needing network
 * start a local server with TestAds.serve, reached through adserver.url; the After method stops it
 * when one was started and ends AppProcess.
 */
package com.syrodex.sdk;

import static com.zenrolio.period.TestAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.syrodex.sdk.ui.mediator.CachedGenericView;
import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
    /**
     * When set, the listener destroys the view from inside onAdReceived, to see what becomes of an
     * ad arriving at a destroyed view.
     */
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
        // State change events are recorded by their enum name, which the state tests compare
        // against.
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
        // Four ads of the apis rfm, html, image and revv; each keeps its fields as sent, and a
        // field not sent reads as null.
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
        // Text that is not JSON gives an empty list, and an ad without a creative is dropped
        // rather than kept with a null one.
        assertEquals(0, AdResponse.parseAdResponse("no ads here").size());
        assertEquals(0, AdResponse.parseAdResponse("{ \"ads\": [ { \"api\": \"html\" } ] }").size());
    }

    @Test
    public void theCreativeApiChoosesTheMediator() {
        // The view put up follows the api alone: rfm gives RFMCreativeView, html HTMLAdWebview,
        // and image CachedGenericView even when its url cannot be reached. A null creative puts up
        // nothing and is the only case the listener hears, as one failure.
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
        // The view must be showing a banner before the full-screen calls below change its state.
        view.changeStateToNew(AdState.AdViewState.BANNER_DISP, "test");

        // false marks the landing view and true the browser opened over it, which holds the state
        // in the transition back to landing until onBrowserDismissed. Each present call is
        // reported, so presenting twice gives two DISPLAYED events.
        manager.onMediatorWillPresentFullScreenAd(false);
        manager.onMediatorDidPresentFullScreenAd(false);
        assertTrue(view.getAdStateRO().isAdInLandingView());
        manager.onMediatorDidPresentFullScreenAd(true);
        assertTrue(view.getAdStateRO().isTransitionFromBrowserToLanding());
        manager.onBrowserDismissed();
        assertTrue(view.getAdStateRO().isAdInLandingView());
        manager.onMediatorWillDismissFullScreenAd(false);
        manager.onMediatorDidDismissFullScreenAd(false);

        // Dismissing the landing view brings the state back to banner.
        assertTrue(view.getAdStateRO().isAdInBannerView());
        assertEquals(Arrays.asList("FULL_SCREEN_AD_WILL_DISPLAY", "FULL_SCREEN_AD_DISPLAYED", "FULL_SCREEN_AD_DISPLAYED",
                "FULL_SCREEN_AD_WILL_DISMISS", "FULL_SCREEN_AD_DISMISSED"), heard);
    }

    @Test
    public void aRequestIsRefusedWhileAnotherWaitsAndFailsWithoutAnAd() throws Exception {
        // The server answers this unit with no fill, so the request ends in failure.
        adServer = TestAds.serve("{ \"rubicon\": { \"app\": [ { \"type\": \"nofill\" } ] } }");
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        RFMAdRequest request = adServerRequest();

        // A second request while the first is pending is refused: requestRFMAd returns false and
        // the listener hears "requested false", yet the first still goes on to fail, leaving the
        // view in its init state.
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

        view.requestRFMAd(adServerRequest());
        runUntil(() -> heard.contains("not displayed"));

        // Destroying the view in onAdReceived makes the ad report as not displayed, and no child
        // view is added.
        assertEquals(Arrays.asList("requested true", "received", "not displayed"), heard);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void theBrowserShowsItsPageAndBackClosesItWithItsCloseBroadcast() {
        // cust_url is the page the browser loads; close_intent is the action it broadcasts when
        // closed.
        Intent intent = new Intent(activity, HTMLBrowserView.class).putExtra("cust_url", "http://example.com/landing")
                .putExtra("close_intent", "com.syrodex.sdk.rfmad.rfmbrowser.dismissed");
        HTMLBrowserView browser = Robolectric.buildActivity(HTMLBrowserView.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.com/landing", shadowOf(page).getLastLoadedUrl());

        browser.onBackPressed();

        // Back finishes the browser, and its last broadcast carries the close action it was given.
        assertTrue(browser.isFinishing());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.syrodex.sdk.rfmad.rfmbrowser.dismissed", broadcasts.get(broadcasts.size() - 1).getAction());

        // A browser started without close_intent uses its own htmlbrowser action, which
        // getCloseIntentAction then returns.
        Robolectric.buildActivity(HTMLBrowserView.class, new Intent(activity, HTMLBrowserView.class)).setup();
        assertEquals("com.syrodex.sdk.rfmad.htmlbrowser.dismissed", HTMLBrowserView.getCloseIntentAction());
    }

    @Test
    public void aTapOnAnHtmlAdOpensItsLinkInTheBrowserAndItsCloseReturnsToTheBanner() throws Exception {
        adServer = TestAds.serve("{ \"rubicon\": { \"app\": [ { \"type\": \"ad\", \"api\": \"html\", \"contentType\": \"text/html\","
                + " \"creative\": \"<a href='http://example.com/'>html ad</a>\" } ] } }");
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        view.requestRFMAd(adServerRequest());
        runUntil(() -> heard.contains("displayed"));
        // Cleared so that only the events caused by the tap follow.
        heard.clear();

        // The tap on the ad's link, as the page hands it to the ad's WebViewClient.
        WebView ad = (WebView) view.getChildAt(0);
        // The ad's WebViewClient takes the link load over: it returns true, starts HTMLBrowserView
        // with the link as cust_url and moves the ad into its landing state.
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://example.com/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLBrowserView.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://example.com/", browser.getStringExtra("cust_url"));
        assertTrue(view.getAdStateRO().isAdInLandingView());

        // Closing the browser with back, then idling the main looper so its close broadcast is
        // delivered, brings the ad back to banner with one display pair and one dismiss pair of
        // events.
        Robolectric.buildActivity(HTMLBrowserView.class, browser).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("FULL_SCREEN_AD_WILL_DISPLAY", "FULL_SCREEN_AD_DISPLAYED",
                "FULL_SCREEN_AD_WILL_DISMISS", "FULL_SCREEN_AD_DISMISSED"), heard);
        assertTrue(view.getAdStateRO().isAdInBannerView());
    }

    @Test
    public void anAdsPageAskingForTheDevicesLocationIsRefused() {
        // Both apis put up a WebView whose geolocation prompt must be answered exactly once, with
        // false.
        for (String api : Arrays.asList("rfm", "html")) {
            RFMAdView view = new RFMAdView(activity);
            new RFMMediationManager(view, listener, "server").processAdResponse(
                    Arrays.asList(new AdResponse("<div>ad</div>", api, "text/html", null, null, null)));
            final List<Boolean> allowed = new ArrayList<>();
            shadowOf((WebView) view.getChildAt(0)).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                    "http://ads.example", (origin, allow, retain) -> allowed.add(allow));
            // The api is the assertion message, naming which kind failed.
            assertEquals(api, Arrays.asList(false), allowed);
        }
    }

    @Test
    public void anRfmAdsPageIsNeverLeftWaitingOnADialogAndItsVideoInTheBannerKeepsTheBanner() {
        RFMAdView view = new RFMAdView(activity);
        new RFMMediationManager(view, listener, "server").processAdResponse(
                Arrays.asList(new AdResponse("<div>rfm</div>", "rfm", "text/html", null, null, null)));
        WebView ad = (WebView) view.getChildAt(0);
        WebChromeClient page = shadowOf(ad).getWebChromeClient();

        // The page's full-screen video while the ad is a banner, with no full-screen container.
        final boolean[] hidden = new boolean[1];
        // With no full-screen container the custom view is not shown: the ad stays visible and the
        // hide callback runs at once.
        page.onShowCustomView(new FrameLayout(activity), () -> hidden[0] = true);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(hidden[0]);

        // The page's alert, confirm and prompt after the user's touch: each is left to the web
        // view (false) or answered.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Each result reports its confirm or cancel into answered. A handler that returns true has
        // claimed the dialog and must have answered it; one that returns false leaves it to the
        // WebView, so either way the page is not left waiting.
        final List<JsResult> answered = new ArrayList<>();
        JsPromptResult alert = new JsPromptResult(answered::add), confirm = new JsPromptResult(answered::add),
                prompt = new JsPromptResult(answered::add);
        assertTrue(!page.onJsAlert(ad, null, "alert", alert) || answered.contains(alert));
        assertTrue(!page.onJsConfirm(ad, null, "confirm", confirm) || answered.contains(confirm));
        assertTrue(!page.onJsPrompt(ad, null, "prompt", "", prompt) || answered.contains(prompt));
    }

    @Test
    public void anImageAdOpensItsLinkOncePerTapAndItsCloseReturnsItToItsOwnView() throws Exception {
        RFMAdView banner = new RFMAdView(activity);
        banner.changeStateToNew(AdState.AdViewState.BANNER_DISP, "test");
        CachedGenericView tapped = new CachedGenericView(activity, banner.getAdStateRO());
        tapped.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tapped.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // A down and up on a CachedGenericView over a banner opens the browser, and no second
        // activity follows, so one tap opens it once.
        assertEquals(HTMLBrowserView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two image ads in two views, each moved into its overlay with a close button.
        adServer = TestAds.serve("{ }");
        // Asks the local server's image path for an image with width 32 and height 5.
        String image = System.getProperty("adserver.url") + "/image?width=32&height=5";
        final RFMAdView first = new RFMAdView(activity), second = new RFMAdView(activity);
        for (RFMAdView view : Arrays.asList(first, second)) {
            new RFMMediationManager(view, listener, "server").processAdResponse(
                    Arrays.asList(new AdResponse(image, "image", "image/png", null, null, null)));
        }
        View firstAd = first.getChildAt(0);
        // The test waits until both ad views contain a view with id 1004, then clicks the first
        // one's.
        runUntil(() -> first.findViewById(1004) != null && second.findViewById(1004) != null);

        first.findViewById(1004).performClick();

        // The click detaches the first ad from its parent while the second ad view still holds its
        // 1002 view, so closing one ad's overlay leaves the other's in place.
        assertNull(firstAd.getParent());
        assertNotNull(second.findViewById(1002));
    }

    @Test
    public void aCalendarEventKeepsItsExceptionDatesAndARecurrenceReadsTheSameFromJsonAsFromParameters() throws Exception {
        HashMap<String, String> event = new HashMap<>();
        event.put("summary", "Sale");
        event.put("frequency", "weekly");
        // daysInWeek 1,3 becomes BYDAY=MO,WE; weekly becomes FREQ=WEEKLY; expires becomes UNTIL
        // with only its date part.
        event.put("daysInWeek", "1,3");
        event.put("expires", "2030-05-07T12:00+00:00");
        // These pass unchanged into the EXDATE extra.
        event.put("exceptionDates", "20300513T120000Z,20300520T120000Z");

        // updateCalendarEvent returns true and starts an insert activity whose extras carry the
        // rule and exception dates.
        assertEquals(true, mediatorUtils("updateCalendarEvent", new Class<?>[] { Context.class, HashMap.class }, activity, event));
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE;UNTIL=20300507;", insert.getStringExtra(CalendarContract.Events.RRULE));
        // The JSON form, with daysInWeek as a number array, must give the same rule string as the
        // parameter form.
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE;UNTIL=20300507;", mediatorUtils("mraidV2RRuleAdapterJson", new Class<?>[] { String.class },
                "{ \"recurrence\": { \"frequency\": \"weekly\", \"daysInWeek\": [1, 3], \"expires\": \"2030-05-07T12:00+00:00\" } }"));
        assertEquals("20300513T120000Z,20300520T120000Z", insert.getStringExtra(CalendarContract.Events.EXDATE));
    }

    /** Calls a static method of the mediators' utilities, a class of their own package. */
    private static Object mediatorUtils(String name, Class<?>[] types, Object... args) throws Exception {
        // The class is loaded by name from its own package, and setAccessible lets the call
        // through when the class itself is not public.
        Method method = Class.forName("com.syrodex.sdk.ui.mediator.RFMMediatorUtils").getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /** A request for the ad server's unit "app" of publisher "pub". */
    private static RFMAdRequest adServerRequest() {
        RFMAdRequest request = new RFMAdRequest();
        // The base url is given with a trailing slash, followed by the publisher and unit names.
        request.setRFMParams(System.getProperty("adserver.url") + "/", "pub", "app");
        return request;
    }

    /** Loads one ad through a new view's mediation manager; gives the type of the view it put up. */
    private String load(String api, String creative) {
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(listener);
        // Only creative and api are given; every other field of the response is null.
        new RFMMediationManager(view, listener, "server").processAdResponse(
                Arrays.asList(new AdResponse(creative, api, null, null, null, null)));
        View child = view.getChildAt(0);
        // An empty string stands for no child put up.
        return child == null ? "" : child.getClass().getSimpleName();
    }
}
