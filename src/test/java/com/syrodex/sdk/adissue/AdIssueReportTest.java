/*
 * Tests that an ad-issue report posts its event to a local server and then uploads its snapshots.
 * Listener calls are recorded in heard as "started" and "ended <status> <msg>". The progress
 * dialog that sendReport shows is fetched with ShadowDialog. The shown helper walks the dialog's
 * views depth first and collects visible texts, plus "spinner" for a visible progress bar. The
 * @After method stops any server and clears the adissue.server property, which the failure test
 * sets by hand.
 */
package com.syrodex.sdk.adissue;

import static com.zenrolio.period.TestAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import adserver.AdServer;

import com.zenrolio.period.AppProcess;
import com.zenrolio.period.TestAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J9: an ad-issue report posts its event, then its snapshots, to the event server, and tells the
 * listener and its dialog how it went.
 */
@RunWith(RobolectricTestRunner.class)
public class AdIssueReportTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> heard = new ArrayList<>();
    private final AdIssueReportListener listener = new AdIssueReportListener() {
        public void uploadDataStarted() { heard.add("started"); }
        public void uploadDataEnded(boolean status, String msg) { heard.add("ended " + status + " " + msg); }
    };
    private AdServer server;

    @After
    public void endProcess() throws Exception {
        if (server != null) {
            server.stop();
        }
        // The failure test sets this property itself, so it is cleared to keep it out of later
        // tests.
        System.clearProperty("adissue.server");
        AppProcess.end();
    }

    @Test
    public void aReportPostsTheEventThenTheSnapshotsAndTellsOfItsSuccess() throws Exception {
        server = TestAds.serve("{ }");
        AdIssueManager manager = new AdIssueManager(activity);
        FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.RED);
        // Measuring and laying out the frame gives it a 320x50 size; without that, as the next
        // assertion shows, no snapshot is captured.
        ad.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        ad.layout(0, 0, 320, 50);
        assertTrue(AdIssueUtil.captureSnapshot(ad, AdIssueUtil.BANNER_IMG));
        assertFalse("a view not laid out has no snapshot", AdIssueUtil.captureSnapshot(new FrameLayout(activity), AdIssueUtil.INTERSTITIAL_IMG));

        manager.sendReport(new AdIssueData("t1", new JSONObject().put("eventTyp", "ad issue")), listener);
        // sendReport shows the dialog and calls uploadDataStarted before the upload finishes, so
        // both are checked before waiting.
        AdIssueReportProgressDialog dialog = (AdIssueReportProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("started"), heard);
        assertEquals(Arrays.asList("Reporting Creative", "spinner"), shown(dialog));
        // Waits until the end of the report has been heard.
        runUntil(() -> heard.size() == 2);

        assertEquals("ended true no errors", heard.get(1));
        // The event body carries the tracking id and the event object; only the banner snapshot is
        // uploaded, because the unlaid interstitial capture failed.
        assertEquals(Arrays.asList("event {\"trackingId\":\"t1\",\"event\":{\"eventTyp\":\"ad issue\"}}",
                "snapshot t1 file=banner.png(image/png)"), server.requests());
        // The same dialog changes its texts when the report ends, and its spinner no longer shows.
        assertEquals(Arrays.asList("Report Sent", "\u2713"), shown(dialog));
    }

    @Test
    public void aReportFailsWhenTheServerRefusesTheEventOrCannotBeReached() throws Exception {
        // The server answers the event with a failed status and a message, which reaches the
        // listener as false and that message.
        server = TestAds.serve("{ \"eventserver\": { \"status\": \"failed\", \"msg\": \"bad event\" } }");
        AdIssueManager manager = new AdIssueManager(activity);

        manager.sendReport(new AdIssueData("t2", new JSONObject()), listener);
        runUntil(() -> heard.size() == 2);
        assertEquals(Arrays.asList("started", "ended false bad event"), heard);
        // After the refused event no snapshot is uploaded.
        assertEquals("no snapshots after a refused event", 1, server.requests().size());
        assertEquals(Arrays.asList("Report Failed", "\u2717"), shown((AdIssueReportProgressDialog) ShadowDialog.getLatestDialog()));

        // The address is saved before stopping and set again afterwards, so the next report
        // targets the same address with no server listening.
        String address = System.getProperty("adissue.server");
        server.stop();
        server = null;
        System.setProperty("adissue.server", address);
        manager.sendReport(new AdIssueData("t3", new JSONObject()), listener);
        runUntil(() -> heard.size() == 4);
        // An unreachable server ends the report with false and an empty message.
        assertEquals(Arrays.asList("started", "ended false "), heard.subList(2, 4));
        assertEquals(Arrays.asList("Report Failed", "\u2717"), shown((AdIssueReportProgressDialog) ShadowDialog.getLatestDialog()));
    }

    /** The dialog's visible texts, and "spinner" for a visible progress bar. */
    private static List<String> shown(AdIssueReportProgressDialog dialog) {
        assertTrue(dialog.isShowing());
        List<String> shown = new ArrayList<>();
        // The walk starts at the dialog's content root.
        collect(dialog.findViewById(android.R.id.content), shown);
        return shown;
    }

    private static void collect(View view, List<String> shown) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            shown.add(((TextView) view).getText().toString());
        }
        if (view instanceof ProgressBar) {
            shown.add("spinner");
        }
        // For a view that is not a group, the instanceof test ends the loop before its first pass;
        // children are visited in order, so the list follows the view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
