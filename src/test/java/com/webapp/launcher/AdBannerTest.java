/*
 * Drives LauncherActivity under Robolectric against a local ad server fed with JSON line items,
 * then checks what the banner counts and shows. Each test calls start, which serves the line items
 * through TestAds, calls AppProcess.withoutNestedMainLoop and then launch; launch builds and sets
 * up the activity and hooks the banner's loaded listener so that it increments adsLoaded. Tests
 * wait on adsLoaded with runUntil and then search the live view tree: shownAd and shownText look
 * for visible text matching a pattern, and shownCreative looks for a visible WebView that has
 * loaded markup. The admobEvent and mopubEvent helpers build mediation line items in the two JSON
 * shapes the networks' entries take, and tearDown stops the server and ends the app process after
 * every test.
 */
package com.webapp.launcher;

import static com.zenrolio.period.TestAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import adserver.AdServer;

import com.zenrolio.foundation.android.widgets.TextLabelView;
import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;
import com.zenrolio.period.ads.AdBanner;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J2, J3 and J10: the banner that LauncherActivity shows, with ads and settings from the stand-in
 * ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /**
     * Created by start and stopped in tearDown; tests also read its request log to see what the
     * app sent.
     */
    private AdServer adServer;
    /**
     * Replaced by every call to launch, so after a relaunch it refers to the new activity.
     */
    private ActivityController<LauncherActivity> controller;
    /**
     * Counts loaded-listener calls across launches and is never reset, so a relaunch in the same
     * test carries on from the previous count.
     */
    private int adsLoaded;

    @After
    public void tearDown() throws Exception {
        adServer.stop();
        AppProcess.end();
    }

    @Test
    public void unitWithNoFillHandsOnToTheNextAndTheShownAdReachesTheListener() throws Exception {
        // The admob unit answers with no fill, so the mopub unit's ad is the one the listener
        // counts and the one found on screen.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"nofill\" } ] },"
                + "\"mopub\": { \"YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }");

        runUntil(() -> adsLoaded == 1);

        // Served ads render as text of the form "<network> <width>x<height>", which is what
        // shownAd matches.
        assertEquals("mopub 320x50", shownAd());
    }

    @Test
    public void pauseStopsRotationAndResumeRestartsIt() throws Exception {
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }");
        runUntil(() -> adsLoaded == 1);
        assertEquals("admob 320x50", shownAd());

        // After pause, the main looper runs 120 seconds of simulated time; the thread then sleeps
        // 200 ms of real time and the looper is idled again, so work posted from other threads in
        // that gap also runs before the count is checked.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adsLoaded);

        // Resuming must start a second load, bringing the count from 1 to 2.
        controller.resume();
        runUntil(() -> adsLoaded == 2);
    }

    @Test
    public void destroyDestroysTheUnits() throws Exception {
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }");
        // The second child of the content root is taken as the banner strip, and its first child
        // as the group holding the units.
        ViewGroup strip = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(1);
        ViewGroup units = (ViewGroup) strip.getChildAt(0);
        // The wait also requires all five unit views to be attached, so the later assertion shows
        // that destroy removed them rather than that they were never added.
        runUntil(() -> adsLoaded == 1 && units.getChildCount() == 5);

        controller.pause().stop().destroy();

        assertEquals(0, units.getChildCount());
    }

    @Test
    public void downloadedSettingsOrderTheUnitsFromTheNextLaunchOn() throws Exception {
        // Besides the two banner units, a configuration unit is served whose adapter is
        // MopubAdSettingsAdapter, carrying a banner segment that lists MoPubPremium before
        // AdMobWaterfall.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] },"
                + "\"mopub\": { \"YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID\": [ { \"type\": \"ad\" } ],"
                + "\"YOUR_MOPUB_CONFIGURATION_AD_UNIT_ID\": [ { \"type\": \"mediation\", \"class\":"
                + "\"com.zenrolio.foundation.advertising.mopub.settings.MopubAdSettingsAdapter\", \"extras\": { \"config\":"
                + "{ \"version\": \"6\", \"segments\": [ { \"selectors\": { \"adSize\": \"banner\" }, \"providers\":"
                + "[ { \"name\": \"MoPubPremium\" }, { \"name\": \"AdMobWaterfall\" } ] } ] } } } ] } }");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(controller.get());
        // The first launch still uses the default order, so admob shows; the wait also requires
        // the "AdSettings" key in default shared preferences, meaning the downloaded settings were
        // stored.
        runUntil(() -> adsLoaded == 1 && preferences.contains("AdSettings"));
        assertEquals("admob 320x50", shownAd());

        // The first activity is fully torn down before the second launch, which must read the
        // stored settings and put the mopub unit first.
        controller.pause().stop().destroy();
        launch(false);

        // The count goes from 1 to 2 because launch registers the listener on the new banner while
        // the field keeps its old value.
        runUntil(() -> adsLoaded == 2);
        assertEquals("mopub 320x50", shownAd());
    }

    @Test
    public void debugShowsTheMediationStatusOverTheBanner() throws Exception {
        // The true flag reaches the activity as the AdDiagnostics intent extra.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }", true);

        runUntil(() -> adsLoaded == 1);

        // The status text sits somewhere in the decor view and is matched on its "current: "
        // prefix.
        assertEquals("current:   AdMobWaterfall", shownText(controller.get().getWindow().getDecorView(), "current: .*"));
    }

    @Test
    public void admobMediatesToCustomEventsInTurnUntilOneFills() throws Exception {
        // The five custom events run in list order; the first four name ids that have no entries
        // in the served items, and the fifth asks the millennial network for the "banner"
        // placement, which is served an ad.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": ["
                + admobEvent("rubicon.RubiconAdmobAdapter", "Rubicon", "{ 'id320x50': 'app', 'account_id': 'account' }")
                + "," + admobEvent("millennial.MillennialAdmobCustomAdapter", "Millennial2", "{ 'id': 'mm-none' }")
                + "," + admobEvent("admob.AdmobCustomAdmobAdapter", "AdmobCustomBanner1", "{ 'id': 'admob-none' }")
                + "," + admobEvent("mopub.MoPubAdmobAdapter", "MoPub", "{ 'id320x50': 'mopub-none' }")
                + "," + admobEvent("nexage.NexageAdmobCustomAdapter", "Nexage2", "{ 'position': 'banner', 'dcn': 'site' }")
                + "] }, \"millennial\": { \"banner\": [ { \"type\": \"ad\" } ] } }", true);

        runUntil(() -> adsLoaded == 1);

        // The ad text names the network that served it, while the status below names the event
        // that filled.
        assertEquals("millennial 320x50", shownAd());
        assertEquals("current:   AdMobWaterfall (NexageBanner)", shownText(controller.get().getWindow().getDecorView(), "current: .*"));
    }

    @Test
    public void mopubMediatesToCustomEventsInTurnUntilOneFills() throws Exception {
        // Admob gives no fill, so the mopub premium unit tries its custom events in turn; only
        // "att-app" has a served ad, and the leader event asks for 728x90, so the last event,
        // ATTBanner, is the first to fill.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"nofill\" } ] },"
                + "\"mopub\": { \"YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID\": ["
                + mopubEvent("admob.AdmobMopubAdapter", "'id': 'admob-none', 'width': '320', 'height': '50'")
                + "," + mopubEvent("amazon.AmazonMopubAdapter", "'id': 'amazon-none', 'width': '320', 'height': '50'")
                + "," + mopubEvent("millennial.MillennialMopubAdapter", "'id': 'mm-none', 'width': '320', 'height': '50'")
                + "," + mopubEvent("nexage.NexageMopubAdapter", "'position': 'leader', 'width': '728', 'height': '90'")
                + "," + mopubEvent("rubicon.RubiconMopubAdapter", "'id': 'app', 'width': '320', 'height': '50'")
                + "," + mopubEvent("facebook.FacebookMopubAdapter", "'id': 'fb-none', 'width': '320', 'height': '50'")
                + "," + mopubEvent("mopub.ATTBanner", "'id': 'att-app', 'secret': 'secret'")
                + "] }, \"att\": { \"att-app\": [ { \"type\": \"ad\" } ] } }", true);

        runUntil(() -> adsLoaded == 1);

        assertEquals("att 320x50", shownAd());
        assertEquals("current:   MoPubPremium (ATandTBanner)", shownText(controller.get().getWindow().getDecorView(), "current: .*"));
    }

    @Test
    public void anAmazonBidForTheSlotReachesTheNextMoPubRequestsKeywords() throws Exception {
        // The single admob event here is the bid adapter for slot-1; the served entries hold two
        // bids with the same bidId, at 320x50 with price point t1 and at 728x90 with t9.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": ["
                + admobEvent("amazon.AmazonDTBAdmobAdapter", "AmazonDTB", "{ 'slot': 'slot-1', 'app': 'dtb-app' }") + "] },"
                + "\"dtb\": { \"dtb-app\": [ { \"type\": \"bid\", \"size\": \"320x50\", \"pricePoint\": \"t1\", \"bidId\": \"bid-1\" },"
                + "{ \"type\": \"bid\", \"size\": \"728x90\", \"pricePoint\": \"t9\", \"bidId\": \"bid-1\" } ] },"
                + "\"mopub\": { \"YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID\": [ { \"type\": \"ad\" } ] } }");

        runUntil(() -> adsLoaded == 1);

        assertEquals("mopub 320x50", shownAd());
        List<String> requests = adServer.requests();
        // The first logged bid request must name slot-1 and the 320x50 size.
        String bid = requests.stream().filter(r -> r.startsWith("bid ")).findFirst().get();
        assertTrue(bid, bid.contains("\"slot\":\"slot-1\"") && bid.contains("\"size\":\"320x50\""));
        String mopub = requests.stream().filter(r -> r.startsWith("mopub YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID")).findFirst().get();
        // The mopub request's keywords must carry the 320x50 bid's price point t1 and its bidId,
        // not the 728x90 bid's t9.
        assertTrue(mopub, mopub.endsWith(",amznslots:t1,amzn_b:bid-1"));
    }

    @Test
    public void theBundledSdksHtmlAdFillsAfterItsFailedRequest() throws Exception {
        // Two events of the same adapter: the first's id "none" is served no fill and the second's
        // "rfm-app" is served an HTML creative, so the waterfall has to pass the first failure on.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": ["
                + admobEvent("rubicon.RubiconAdmobAdapter", "Rubicon", "{ 'id320x50': 'none', 'account_id': 'account' }")
                + "," + admobEvent("rubicon.RubiconAdmobAdapter", "Rubicon2", "{ 'id320x50': 'rfm-app', 'account_id': 'account' }")
                + "] }, \"rubicon\": { \"none\": [ { \"type\": \"nofill\" } ], \"rfm-app\": [ { \"type\": \"ad\","
                + "\"api\": \"html\", \"contentType\": \"text/html\", \"creative\": \"<a href='http://example.com/'>html ad</a>\" } ] } }", true);

        runUntil(() -> adsLoaded == 1);

        assertEquals("current:   AdMobWaterfall (RubiconBanner)", shownText(controller.get().getWindow().getDecorView(), "current: .*"));
        assertEquals("HTMLAdWebview <a href='http://example.com/'>html ad</a>", shownCreative());
        // Exactly two requests must reach the rubicon entries, one per event.
        assertEquals(2, adServer.requests().stream().filter(r -> r.startsWith("rubicon ")).count());
    }

    @Test
    public void theBundledSdksRfmAdFillsForMoPub() throws Exception {
        // Here the creative is served with the "rfm" api to the mopub custom event, so a different
        // view type must show it.
        start("{ \"admob\": { \"YOUR_ADMOB_MEDIATED_BANNER_AD_UNIT_ID\": [ { \"type\": \"nofill\" } ] },"
                + "\"mopub\": { \"YOUR_MOPUB_PREMIUM_320X50_AD_UNIT_ID\": ["
                + mopubEvent("rubicon.RubiconMopubAdapter", "'id': 'rfm-app', 'account_id': 'account', 'width': '320', 'height': '50'")
                + "] }, \"rubicon\": { \"rfm-app\": [ { \"type\": \"ad\", \"api\": \"rfm\", \"contentType\": \"text/html\","
                + "\"creative\": \"<div>rfm ad</div>\" } ] } }", true);

        runUntil(() -> adsLoaded == 1);

        assertEquals("current:   MoPubPremium (RubiconBanner)", shownText(controller.get().getWindow().getDecorView(), "current: .*"));
        String creative = shownCreative();
        // Only the prefix and the presence of the markup are checked, since the loaded data may
        // wrap the creative.
        assertTrue(creative, creative.startsWith("RFMCreativeView ") && creative.contains("<div>rfm ad</div>"));
    }

    /** The type of the shown web view that holds a creative, and the markup it loaded. */
    private String shownCreative() {
        WebView view = findCreative(controller.get().getWindow().getDecorView());
        // Combines the view's simple class name with the data of its last loadDataWithBaseURL
        // call, e.g. "HTMLAdWebview <a ...>html ad</a>".
        return view.getClass().getSimpleName() + " " + shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first, parent before children; a WebView counts only if it is shown and has loaded
     * data with a base URL, and null means none was found.
     */
    private static WebView findCreative(View view) {
        if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return (WebView) view;
        }
        // The instanceof test sits in the loop condition, so for a view that is not a group the
        // loop body never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findCreative(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The parameter travels as a JSON string holding JSON, so its single quotes become escaped
     * double quotes: "{ 'id': 'mm-none' }" becomes "{ \"id\": \"mm-none\" }" inside the quoted
     * "parameter" value.
     */
    private static String admobEvent(String className, String label, String parameter) {
        return "{ \"type\": \"mediation\", \"class\": \"com.zenrolio.foundation.advertising." + className
                + "\", \"label\": \"" + label + "\", \"parameter\": \"" + parameter.replace("'", "\\\"") + "\" }";
    }

    /**
     * Unlike admobEvent, the extras become plain fields of an "extras" object, so single quotes
     * turn into bare double quotes: "'id': 'app'" becomes "\"id\": \"app\"".
     */
    private static String mopubEvent(String className, String extras) {
        return "{ \"type\": \"mediation\", \"class\": \"com.zenrolio.foundation.advertising." + className
                + "\", \"extras\": { " + extras.replace('\'', '"') + " } }";
    }

    private void start(String lineItems) throws Exception {
        start(lineItems, false);
    }

    /**
     * The server is serving and withoutNestedMainLoop has been called before the activity is
     * built, so the activity's first requests already find the line items.
     */
    private void start(String lineItems, boolean diagnostics) throws Exception {
        adServer = TestAds.serve(lineItems);
        AppProcess.withoutNestedMainLoop();
        launch(diagnostics);
    }

    private void launch(boolean diagnostics) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("AdDiagnostics", diagnostics);
        // setup takes the activity through create, start and resume, so the banner exists and is
        // running when the listener is attached on the next lines.
        controller = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        AdBanner banner = controller.get().adBanner;
        // Each launch attaches a new listener, but all of them increment the same field.
        banner.setOnAdLoadedListener(() -> adsLoaded++);
    }


    /** The text of the placeholder ad that is on screen. */
    private String shownAd() {
        // The pattern must match the whole text: it accepts "admob 320x50" and rejects "current:
        // AdMobWaterfall".
        return shownText(controller.get().getWindow().getDecorView(), "\\w+ \\d+x\\d+");
    }

    /**
     * Reads text from both TextView and TextLabelView and returns the first shown view in
     * depth-first order whose whole text matches the pattern, or null when none does.
     */
    private static String shownText(View view, String pattern) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString()
                : view instanceof TextLabelView ? ((TextLabelView) view).getText() : null;
        if (shown != null && view.isShown() && shown.matches(pattern)) {
            return shown;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = shownText(((ViewGroup) view).getChildAt(i), pattern);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
