/*
 * Builds each network's unit through AdMediatorView.createAdUnitFactory from a configuration and
 * checks it against the local ad server. registerProviders runs before each test; check then
 * serves a single ad line item under the network's key, requests and shows the filling unit, reads
 * its placeholder text and destroys it. It then requests a second unit, whose id or position has
 * no served entry, and waits for that unit's failure report. endProcess ends the app process and
 * stops the server afterwards.
 */
package com.zenrolio.foundation.advertising;

import static com.zenrolio.period.TestAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.advertising.configuration.ATandTBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.logging.AndroidLogger;
import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;
import com.zenrolio.period.ads.AdProviderRegistry;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J7: each network's own unit, built by the app's unit factory from a configuration that names it,
 * loads, shows, fails and is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUnitsTest {
    /**
     * Built once per test, since JUnit creates a new instance for each test.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private AdServer adServer;

    /** What a unit reported. */
    private static class Events implements IAdUnitListener {
        int received;
        String failure;

        public void onReceivedAd() { received++; }
        public void onFailedToReceiveAd(String nativeErrorMessage) { failure = nativeErrorMessage; }
        public void onAdClicked() { }
        public void onAdExpanded() { }
        public void onAdCollapsed() { }
        public void onLeaveApplication() { }
        public void onUpdateMediatedProviderStatus(Class mediatedAdType, String providerKey, String status) { }
    }

    @Before
    public void registerProviders() {
        AdProviderRegistry.registerAvailableProviders();
    }

    @After
    public void endProcess() throws Exception {
        AppProcess.end();
        adServer.stop();
    }

    @Test
    public void facebookUnit() throws Exception {
        check("facebook", new FacebookBannerAdUnitConfiguration("fill", FacebookBannerAdUnitConfiguration.AdSize.Banner320x50),
                new FacebookBannerAdUnitConfiguration("none", FacebookBannerAdUnitConfiguration.AdSize.Banner320x50));
    }

    @Test
    public void millennialUnit() throws Exception {
        check("millennial", new MillennialBannerAdUnitConfiguration("fill", MillennialBannerAdUnitConfiguration.AdSize.SIZE_320x50),
                new MillennialBannerAdUnitConfiguration("none", MillennialBannerAdUnitConfiguration.AdSize.SIZE_320x50));
    }

    /** Nexage runs on the Millennial SDK, which asks for the position as the placement. */
    @Test
    public void nexageUnit() throws Exception {
        // The global DCN is set before check builds the unit from the configuration.
        NexageBannerAdUnitConfiguration.setGlobalDcn("site");
        check("millennial", new NexageBannerAdUnitConfiguration("fill", NexageBannerAdUnitConfiguration.BANNER_POSITION),
                new NexageBannerAdUnitConfiguration("none", NexageBannerAdUnitConfiguration.LEADER_POSITION));
    }

    @Test
    public void attUnit() throws Exception {
        check("att", new ATandTBannerAdUnitConfiguration("fill", "secret", "news", "udid"),
                new ATandTBannerAdUnitConfiguration("none", "secret", "news", "udid"));
    }

    /** The filling configuration's unit shows the network's ad; the other one reports a failure. */
    private void check(String network, AdUnitConfiguration filling, AdUnitConfiguration failing) throws Exception {
        // The served key has to match what the filling unit asks for: the Nexage configuration on
        // the millennial network asks with its "banner" position, and every other filling
        // configuration asks with its "fill" id.
        String placement = network.equals("millennial") && filling instanceof NexageBannerAdUnitConfiguration ? "banner" : "fill";
        // Only that one key is served, so the failing configurations ("none", or the leader
        // position) get no ad.
        adServer = TestAds.serve("{ \"" + network + "\": { \"" + placement + "\": [ { \"type\": \"ad\" } ] } }");

        Events events = new Events();
        IAdUnit unit = AdMediatorView.createAdUnitFactory(activity, new AndroidLogger()).create(filling);
        unit.addListener(events);
        unit.requestAd();
        runUntil(() -> events.received == 1);
        unit.showAd();
        // The view that carries the ad is read from the unit view's tag.
        View view = (View) unit.getView().getTag();
        assertTrue(unit.isVisible());
        // The placeholder text, e.g. "att 320x50", shows that this network's ad was loaded into
        // the view.
        assertEquals(network + " 320x50", text(view));
        unit.destroy();
        // After destroy the same view must hold no text at all.
        assertNull(text(view));

        Events failed = new Events();
        IAdUnit other = AdMediatorView.createAdUnitFactory(activity, new AndroidLogger()).create(failing);
        other.addListener(failed);
        other.requestAd();
        // The failing unit must report a failure and never a fill.
        runUntil(() -> failed.failure != null);
        assertEquals(0, failed.received);
    }



    /** The placeholder ad's text inside the view, or null when it holds none. */
    private static String text(View view) {
        // Returns the first TextView in depth-first order, shown or not, or null when the view
        // tree has none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
