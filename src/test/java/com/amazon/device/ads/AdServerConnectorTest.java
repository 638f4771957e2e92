/*
 * These Robolectric tests drive the DTB bid request against a local ad server that TestAds.serve
 * starts from a JSON description and that the code reaches through the adserver.url system
 * property. Most tests load through DTBAdLoader or AdLoaderImpl, which end in the shared callback
 * that records the response or error and counts calls; one builds an AdServerConnector directly.
 * After each test the app key is cleared, the server stopped and AppProcess ended, so no state
 * carries into the next test.
 */
package com.amazon.device.ads;

import static com.zenrolio.period.TestAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServer;

import com.zenrolio.foundation.advertising.configuration.AmazonDTBAdUnitConfiguration;
import com.zenrolio.foundation.ads.mediation.AdMediatorView;
import com.zenrolio.foundation.android.advertising.placement.AdViewRegistry;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.SimpleAdUnitListener;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.logging.AndroidLogger;
import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;
import com.zenrolio.period.ads.AdProviderRegistry;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J6's bid request: the Amazon DTB unit, and the branches of AdLoaderImpl and AdServerConnector.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServerConnectorTest {
    /**
     * The bids served for app key dtb-app: one 320x50 bid with price point t1 and bid id bid-1.
     * Tests wrap it in braces and may add other keys beside it.
     */
    private static final String BIDS = "\"dtb\": { \"dtb-app\": [ { \"type\": \"bid\", \"size\": \"320x50\", \"pricePoint\": \"t1\", \"bidId\": \"bid-1\" } ] }";
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private AdServer adServer;
    private DTBAdResponse response;
    private AdError error;
    private int callbacks;

    /**
     * Each callback bumps callbacks, so runUntil can wait for the first one and a test can check
     * that no second one came.
     */
    private final DTBAdCallback callback = new DTBAdCallback() {
        public void onSuccess(DTBAdResponse adResponse) { response = adResponse; callbacks++; }
        public void onFailure(AdError adError) { error = adError; callbacks++; }
    };

    @After
    public void endProcess() throws Exception {
        AdRegistration.setAppKey(null);
        adServer.stop();
        AppProcess.end();
    }

    @Test
    public void theDtbUnitRecordsItsBidForMoPubAndReportsNoAdOfItsOwn() throws Exception {
        adServer = TestAds.serve("{ " + BIDS + " }");
        AdProviderRegistry.registerAvailableProviders();
        final String[] failure = new String[1];
        IAdUnit unit = AdMediatorView.createAdUnitFactory(activity, new AndroidLogger())
                .create(new AmazonDTBAdUnitConfiguration("dtb-app", "slot-1", new Size(320, 50)));
        unit.addListener(new SimpleAdUnitListener() {
            @Override
            public void onFailedToReceiveAd(String message) {
                failure[0] = message;
            }
        });

        unit.requestAd();
        runUntil(() -> failure[0] != null);

        assertEquals("Succeeded to get bid data.", failure[0]);
        // The label pairs amznslots with the price point and amzn_b with the bid id, so t1 and
        // bid-1 give "amznslots:t1,amzn_b:bid-1".
        assertEquals("amznslots:t1,amzn_b:bid-1", AdViewRegistry.findEntry(320, 50).getLabel());
    }

    @Test
    public void aBidForTheRequestedSlotSucceeds() throws Exception {
        adServer = TestAds.serve("{ " + BIDS + " }");

        load("dtb-app");

        assertEquals(1, response.getAdCount());
        // The returned ad carries the slot UUID given to setSizes, since the server's bid names
        // only a size.
        assertEquals("slot-1", response.getDTBAds().get(0).getSlotUUID());
    }

    @Test
    public void theServersRefusalsBecomeErrors() throws Exception {
        // The files map serves extra paths: bad/bid answers text that is not JSON, and other/bid
        // answers JSON with errorCode 200 and a bid only for a 728x90 slot.
        adServer = TestAds.serve("{ " + BIDS + ", \"files\": { \"bad/bid\": \"not json\", \"other/bid\":"
                + " \"{ \\\"errorCode\\\": \\\"200\\\", \\\"ads\\\": { \\\"t5\\\": { \\\"sz\\\": \\\"728x90\\\", \\\"b\\\": \\\"bid-2\\\" } } }\" } }");
        // The base url is kept so each case below can point adserver.url at another path.
        String url = System.getProperty("adserver.url");

        // A null app key fails as REQUEST_ERROR; a key the server holds no bids for gives NO_FILL.
        assertEquals(AdError.ErrorCode.REQUEST_ERROR, loadError(null));
        assertEquals(AdError.ErrorCode.NO_FILL, loadError("app-without-bids"));
        System.setProperty("adserver.url", url + "/files/missing");
        // A path with no file behind it gives NETWORK_ERROR; a body that is not JSON gives
        // INTERNAL_ERROR.
        assertEquals(AdError.ErrorCode.NETWORK_ERROR, loadError("dtb-app"));
        System.setProperty("adserver.url", url + "/files/bad");
        assertEquals(AdError.ErrorCode.INTERNAL_ERROR, loadError("dtb-app"));

        System.setProperty("adserver.url", url + "/files/other");
        // A valid answer whose only bid is for another size is a success with no ads and empty
        // keywords, not an error.
        load("dtb-app");
        assertNull(error);
        assertEquals(0, response.getAdCount());
        assertEquals("", response.getMoPubKeywords());
    }

    @Test
    public void aRequestOnTheMainThreadIsNotMade() throws Exception {
        adServer = TestAds.serve("{ " + BIDS + " }");
        AdServerConnector connector = new AdServerConnector(activity, callback, new DTBMetrics(), new HashMap<String, String>());
        connector.putAdSize("slot-1", 320, 50);

        // processDTB on the main thread sends nothing; the test then idles the main looper so a
        // callback posted there runs before the checks.
        connector.processDTB();
        connector.triggerCallback();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AdError.ErrorCode.REQUEST_ERROR, error.getCode());
        assertEquals(0, adServer.requests().size());
    }

    @Test
    public void aLoaderNeedsSizesNoneNullAndLoadsOnce() throws Exception {
        adServer = TestAds.serve("{ " + BIDS + " }");
        AdLoaderImpl loader = new AdLoaderImpl(activity);
        // loadAd without sizes, and setSizes given a null size, each throw
        // IllegalArgumentException.
        try {
            loader.loadAd(callback);
            fail("loaded without sizes");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new AdLoaderImpl(activity).setSizes(new DTBAdSize(320, 50, "slot-1"), null);
            fail("took a null size");
        } catch (IllegalArgumentException expected) {
        }

        AdRegistration.setAppKey("dtb-app");
        AdLoaderImpl once = new AdLoaderImpl(activity);
        once.setSizes(new DTBAdSize(320, 50, "slot-1"));
        once.loadAd(callback);
        // The second loadAd on the same loader is dropped, so the counts below are one callback
        // and one server request.
        once.loadAd(callback);
        runUntil(() -> callbacks > 0);
        // The sleep and idle give a second request time to reach the server and its callback time
        // to run, so counts of one prove it was not made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, callbacks);
        assertEquals(1, adServer.requests().size());
    }

    /**
     * Sets the app key, clears what the last load recorded, and loads the 320x50 slot-1 through
     * the public factory, waiting for the first callback.
     */
    private void load(String appKey) throws Exception {
        AdRegistration.setAppKey(appKey);
        response = null;
        error = null;
        callbacks = 0;
        DTBAdLoader loader = DTBAdLoader.Factory.createAdLoader(activity);
        loader.setSizes(new DTBAdSize(320, 50, "slot-1"));
        loader.loadAd(callback);
        runUntil(() -> callbacks > 0);
    }

    /**
     * Returns the error code of a load, asserting on the way that no response came.
     */
    private AdError.ErrorCode loadError(String appKey) throws Exception {
        load(appKey);
        assertTrue(response == null);
        return error.getCode();
    }


}
