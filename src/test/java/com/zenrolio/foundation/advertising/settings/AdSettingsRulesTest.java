/*
 * Checks how downloaded ad settings become the banner configuration and how those settings are
 * fetched. JSON settings are saved through the MoPub downloader and read back through
 * PeriodAdSettings, and the names of the chosen ad units show which segment won. XML settings are
 * served over HTTP from a primary or a backup address and polled for until they are stored. A
 * mutable `now` drives a lambda clock so the hourly throttle can be stepped to the millisecond,
 * and a raw socket server checks that a stalled body times out. After each test any server is
 * stopped, the address properties are cleared and the process is ended.
 */
package com.zenrolio.foundation.advertising.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adserver.AdServer;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.settings.MoPubAdSettingsDownloader;
import com.zenrolio.foundation.android.PreferenceStorage;
import com.zenrolio.foundation.exceptions.ChainedException;
import com.zenrolio.foundation.layout.Size;
import com.zenrolio.foundation.module.AppModule;
import com.zenrolio.foundation.net.UrlDownloader;
import com.zenrolio.foundation.time.Clock;
import com.zenrolio.foundation.time.TimePoint;
import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;
import com.zenrolio.period.ads.AdProviderRegistry;
import com.zenrolio.period.ads.PeriodAdConfiguration;
import com.zenrolio.period.ads.PeriodAdSettings;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings rules J3 rests on: segment choice, version, bad JSON, throttle, and the XML route
 * with its download's timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsRulesTest {
    /**
     * Settings names, in order, of the units configured when no usable downloaded settings apply;
     * tests compare the output of names() to this string.
     */
    private static final String BUILT_IN = "[AdMobWaterfall, MoPubPremium, AmazonBanner, MoPubStandard, AdMobFill]";
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final PreferenceStorage store = new PreferenceStorage();
    /**
     * The clock reads this on every call, so a test moves time by adding to it.
     */
    private long now = 1000000000L;
    private final Clock clock = () -> new Time(now);
    private AdServer adServer;

    @Before
    public void registerProviders() {
        AdProviderRegistry.registerAvailableProviders();
    }

    /**
     * compareTo casts its argument to Time, so only values from this clock can be compared.
     */
    private static class Time implements TimePoint {
        final long millis;

        Time(long millis) {
            this.millis = millis;
        }

        public int compareTo(TimePoint another) {
            return Long.compare(millis, ((Time) another).millis);
        }

        public TimePoint plus(int millis) {
            return new Time(this.millis + millis);
        }
    }

    @After
    public void endProcess() throws Exception {
        // Null unless an XML test started a server through downloadXml.
        if (adServer != null) {
            adServer.stop();
        }
        // Cleared so that the addresses one XML test sets are not seen by the next test.
        System.clearProperty(AdSettingsDownloader.AD_SETTINGS_URL_PROPERTY);
        System.clearProperty(AdSettingsDownloader.BACKUP_AD_SETTINGS_URL_PROPERTY);
        AppProcess.end();
    }

    @Test
    public void theBestScoringSegmentWinsTheLaterOneATieAndItsProvidersSetShowRateAndTimeout() {
        // Both segments with "banner" and "google play" match two selectors, the fifth in other
        // letter case; the "xx" language and leaderboard segments are expected not to apply. The
        // test expects the later of the two tied segments, named MoPubStandard.
        AdMediatorConfiguration configuration = configure("{ \"version\": \"6\", \"segments\": ["
                + segment("{ \"adSize\": \"banner\" }", "AdMobFill", 40)
                + "," + segment("{ \"adSize\": \"banner\", \"store\": \"google play\" }", "AdMobWaterfall", 40)
                + "," + segment("{ \"adSize\": \"banner\", \"language\": \"xx\" }", "AmazonBanner", 40)
                + "," + segment("{ \"adSize\": \"leaderboard\" }", "AmazonBanner", 40)
                + "," + segment("{ \"adSize\": \"BANNER\", \"store\": \"Google Play\" }", "MoPubStandard", 45)
                + "] }");

        assertEquals("[MoPubStandard]", names(configuration));
        AdUnitConfiguration unit = (AdUnitConfiguration) configuration.getAdUnitConfigurations().iterator().next();
        // Show rate "0.5" and timeout 9 come from the provider entry that segment() writes; the
        // refresh interval of 45 is the winning segment's defaultDisplay, distinct from the 40 of
        // every other segment.
        assertEquals(0.5f, unit.getShowRate(), 0f);
        assertEquals(9, unit.getSoftTimeoutSeconds());
        assertEquals(45, configuration.getDefaultAdRefreshIntervalSeconds());
    }

    @Test
    public void anotherVersionOrBadJsonLeavesTheBuiltInList() {
        // Version 5 is rejected, then truncated JSON, then a document with no segments; each
        // leaves the built-in list.
        assertEquals(BUILT_IN, names(configure("{ \"version\": \"5\", \"segments\": ["
                + segment("{}", "AdMobFill", 40) + "] }")));
        assertEquals(BUILT_IN, names(configure("{ \"version\": \"6\", \"segments\": [")));
        assertEquals(BUILT_IN, names(configure("{ \"version\": \"6\" }")));

        // Stored settings of the wrong version with a check time of 5: reading them yields null,
        // and the test expects the check time to be reset to 0.
        store.putString("AdSettings", "{ \"version\": \"5\", \"segments\": [] }");
        store.putLong("AdSettingsCheckTime", 5);
        assertNull(new MoPubAdSettingsDownloader(activity, store, clock, "config").getSettings());
        assertEquals(0, store.getLong("AdSettingsCheckTime", -1));
    }

    @Test
    public void aDownloadIsTriedAtMostOnceAnHour() {
        final List<Long> downloads = new ArrayList<>();
        BaseAdSettingsDownloader downloader = new MoPubAdSettingsDownloader(activity, store, clock, "config") {
            @Override
            protected void downloadLatest() {
                // Records the clock time of each attempt instead of fetching anything.
                downloads.add(now);
            }
        };

        downloader.tryDownloadLatest();
        // Exactly one hour after the first try, no download is expected. One millisecond later, at
        // 1003600001, the second download happens, so the gap must exceed an hour.
        now += 3600000;
        downloader.tryDownloadLatest();
        now += 1;
        downloader.tryDownloadLatest();

        assertEquals(List.of(1000000000L, 1003600001L), downloads);
    }

    @Test
    public void xmlSettingsComeFromThePrimaryAddress() throws Exception {
        AdSettings settings = downloadXml("primary.xml", "backup.xml", "primary.xml");

        assertEquals("primary", settings.findForSegment(new java.util.HashMap()).getName());
        // The raw XML text is what gets stored under "AdSettings".
        assertEquals(xml("primary"), store.getString("AdSettings"));
    }

    @Test
    public void xmlSettingsComeFromTheBackupAddressWhenThePrimaryFails() throws Exception {
        // Only backup.xml is served, so the primary address fails and the backup address is used.
        AdSettings settings = downloadXml("missing.xml", "backup.xml", "backup.xml");

        AdSegmentSettings segment = settings.findForSegment(new java.util.HashMap());
        assertEquals("backup", segment.getName());
        AdSegmentProvider provider = (AdSegmentProvider) segment.getProviders().iterator().next();
        assertEquals("MoPubPremium", provider.getName());
        assertEquals(0.25f, provider.getShowRate(), 0f);
        assertEquals(7, provider.getTimeoutSeconds());
        assertEquals(xml("backup"), store.getString("AdSettings"));
    }

    @Test
    public void aDownloadFailsAtItsTimeoutWhenTheServerStopsSendingTheBody() throws Exception {
        // Port 0 takes any free port; a backlog of 1 on the loopback address serves this single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread stalls = new Thread(() -> {
                try (Socket client = server.accept()) {
                    // Promises 100 body bytes but sends only nine, then holds the connection open
                    // for 30 seconds.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n<Segments".getBytes(StandardCharsets.UTF_8));
                    Thread.sleep(30000);
                } catch (Exception e) {
                    // The interrupt at the end of the test lands here and ends the thread quietly.
                    return;
                }
            });
            stalls.start();
            long start = System.nanoTime();
            try {
                // Called with 1000 as the timeout argument the test relies on; the download must
                // fail with ChainedException long before the 30-second stall ends, and the check
                // allows up to 15 seconds.
                new UrlDownloader().download("http://127.0.0.1:" + server.getLocalPort() + "/settings.xml", 1000, 0);
                fail("the first bytes of the body were taken as the whole document");
            } catch (ChainedException e) {
                assertTrue(Duration.ofNanos(System.nanoTime() - start).getSeconds() < 15);
            } finally {
                // Wakes the server thread so it does not keep sleeping after the test.
                stalls.interrupt();
            }
        }
    }

    /** The app's configurator, with the given settings saved as the MoPub route saves them. */
    private AdMediatorConfiguration configure(String settingsJson) {
        MoPubAdSettingsDownloader downloader = new MoPubAdSettingsDownloader(activity, store, clock, "config");
        downloader.saveSettings(settingsJson);
        // Asks for the configuration of a 320 by 50 view in the BANNER size class.
        return new PeriodAdSettings(activity, new PeriodAdConfiguration(), downloader)
                .getAdConfiguration(new Size(320, 50), AdSizeClass.BANNER);
    }

    private static String segment(String selectors, String provider, int defaultDisplay) {
        // The segment and its single provider share the provider's name, so names() shows which
        // segment won; showRate is written as a string and timeoutSeconds as a number.
        return "{ \"name\": \"" + provider + "\", \"defaultDisplay\": " + defaultDisplay + ", \"selectors\": " + selectors
                + ", \"providers\": [ { \"name\": \"" + provider + "\", \"showRate\": \"0.5\", \"timeoutSeconds\": 9 } ] }";
    }

    private static String names(AdMediatorConfiguration configuration) {
        List<String> names = new ArrayList<>();
        // Keeps the configuration's order; List.toString gives the "[a, b]" form used by BUILT_IN.
        for (Object unit : configuration.getAdUnitConfigurations()) {
            names.add(((AdUnitConfiguration) unit).getSettingsName());
        }
        return names.toString();
    }

    private static String xml(String name) {
        // Empty selectors let this segment match the empty map the XML tests pass to
        // findForSegment.
        return "<Segments version=\"6\"><Segment name=\"" + name + "\" defaultDisplay=\"20\">"
                + "<Selectors></Selectors><Providers>"
                + "<Provider name=\"MoPubPremium\" showRate=\"0.25\" timeoutSeconds=\"7\"/></Providers></Segment></Segments>";
    }

    /** Serves the files named, points the two addresses at them and downloads as a caller would. */
    private AdSettings downloadXml(String primary, String backup, String served) throws Exception {
        // "backup.xml" gives the segment name "backup", so the name read back shows which file was
        // downloaded.
        String name = served.replace(".xml", "");
        // Quotes in the XML are escaped to fit inside the JSON string; the server is kept in
        // adServer so that endProcess stops it.
        adServer = TestAds.serve("{ \"files\": { \"" + served + "\": \"" + xml(name).replace("\"", "\\\"") + "\" } }");
        // The base address comes from the adserver.url system property, which must be set for the
        // test run.
        System.setProperty(AdSettingsDownloader.AD_SETTINGS_URL_PROPERTY, System.getProperty("adserver.url") + "/files/" + primary);
        System.setProperty(AdSettingsDownloader.BACKUP_AD_SETTINGS_URL_PROPERTY, System.getProperty("adserver.url") + "/files/" + backup);
        // createNew builds a fresh downloader through the app's resolver after the address
        // properties are set.
        AdSettingsDownloader downloader = new AppModule(null).getResolver().createNew(AdSettingsDownloader.class);

        downloader.tryDownloadLatest();
        // Polls for at most 20 seconds, until the downloaded XML is saved.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (store.getString("AdSettings") == null && System.nanoTime() < end) {
            Thread.sleep(10);
            // A message lets the main queue go idle after it, as on a device, where the idle
            // handler starts the download.
            new Handler(Looper.getMainLooper()).post(() -> { });
            // Runs whatever is due on the main looper, including the message just posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null if nothing was stored within the 20 seconds.
        return downloader.getSettings();
    }
}
