/*
 * Drives InAppPurchase through a test subclass whose product store is a local set, with billing
 * answers scripted through BillingResponses. The main looper is idled so that asynchronous setup
 * can run. A listener turns each ready, error and completion callback into an entry in events, and
 * tests compare that list and the owned set. attach starts setup, connect asks for the purchase
 * and detach disposes billing. Scripted answers are reset after each test.
 */
package com.zenrolio.foundation.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.billing.util.BillingResponses;
import com.billing.util.Purchase;
import com.zenrolio.foundation.billing.store.ProductStore;
import com.zenrolio.foundation.billing.store.PurchaseError;
import com.zenrolio.foundation.billing.store.StoreListener;
import com.zenrolio.period.AppProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * J12, through InAppPurchase as a caller subclasses it, against the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    /**
     * Purchase used in the scripted answers; its SKU matches getSku.
     */
    private static final Purchase PREMIUM = new Purchase("inapp", "premium");

    /**
     * Backs the product store; addProduct puts SKUs here.
     */
    private final Set<String> owned = new HashSet<String>();
    /**
     * Errors are recorded by their PurchaseError name, other callbacks by a fixed word.
     */
    private final List<String> events = new ArrayList<String>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The caller's product: its SKU, its store name and its stored key. */
    private class Premium extends InAppPurchase {
        /**
         * The product store reads and writes owned, so tests can set local ownership and see what
         * the purchase records.
         */
        Premium() {
            super(new ProductStore() {
                public boolean isProductPurchased(String productId) {
                    return owned.contains(productId);
                }

                public void addProduct(String productId) {
                    owned.add(productId);
                }
            });
        }

        protected String requestPurchaseIfNotOwned() {
            return "stored key";
        }

        protected String getSku() {
            return "premium";
        }

        public String getStoreName() {
            return "premium";
        }
    }

    private final StoreListener listener = new StoreListener() {
        public void onReady() {
            events.add("ready");
        }

        public void onError(PurchaseError error) {
            events.add(error.name());
        }

        public void onComplete() {
            events.add("complete");
        }
    };

    @After
    public void tearDown() throws Exception {
        BillingResponses.resetForTest();
        AppProcess.end();
    }

    @Test
    public void notPurchasedUntilTheStoreAnswersWithAPurchase() {
        Premium premium = attached();
        // No purchase-flow answer is scripted yet, so connecting produces no event and the product
        // stays unavailable.
        premium.connect();
        idle();
        assertEquals(Collections.emptyList(), events);
        assertFalse(premium.isAvailable());

        // Response code 0 with a purchase makes connect report ready and the product available.
        BillingResponses.answerPurchaseFlowForTest(0, PREMIUM);
        premium.connect();
        idle();
        assertEquals(Arrays.asList("ready"), events);
        assertTrue(premium.isAvailable());
    }

    @Test
    public void theInventoryDecidesOwnership() {
        // Owned locally while the billing inventory holds nothing: attaching reports
        // AppNotPurchasedError.
        owned.add("premium");
        attached();
        assertEquals(Arrays.asList("AppNotPurchasedError"), events);

        owned.clear();
        events.clear();
        // Owned only in the billing inventory: attaching reports complete and records the SKU in
        // the local store.
        BillingResponses.addOwnedPurchaseForTest(PREMIUM);
        attached();
        assertEquals(Arrays.asList("complete"), events);
        assertTrue(owned.contains("premium"));
    }

    @Test
    public void purchaseFlowAnswers() {
        // These pin the mapping: 0 with a purchase gives ready, 7 gives complete, 6 gives
        // PurchaseResponseError, and 0 with no purchase gives no event.
        assertEquals(Arrays.asList("ready"), purchaseEndingWith(0, PREMIUM));
        assertEquals(Arrays.asList("complete"), purchaseEndingWith(7, PREMIUM));
        assertEquals(Arrays.asList("PurchaseResponseError"), purchaseEndingWith(6, PREMIUM));
        assertEquals(Collections.emptyList(), purchaseEndingWith(0, null));
    }

    @Test
    public void purchaseStartedBeforeSetupIsAConnectionError() {
        Premium premium = new Premium();
        // No idle after attach, so setup has not finished and connect fails at once with
        // ConnectionError.
        premium.attach(activity, listener);
        premium.connect();
        assertEquals(Arrays.asList("ConnectionError"), events);
    }

    @Test
    public void activityResultsPassOnAndDetachDisposesBilling() {
        Premium premium = attached();
        // Request code 10001 with RESULT_OK; the log must show the result passed on but not
        // handled.
        premium.handleActivityResult(10001, Activity.RESULT_OK, null);
        assertTrue(logged("onActivityResult(10001"));
        assertFalse(logged("handled by IABUtil"));

        // Detaching is expected to log the dispose step.
        premium.detach();
        assertTrue(logged("Disposing."));
    }

    private Premium attached() {
        Premium premium = new Premium();
        premium.attach(activity, listener);
        // Idling lets billing setup finish before the caller connects.
        idle();
        return premium;
    }

    private List<String> purchaseEndingWith(int responseCode, Purchase purchase) {
        // Clears shared state so each call in purchaseFlowAnswers starts alone.
        owned.clear();
        events.clear();
        BillingResponses.answerPurchaseFlowForTest(responseCode, purchase);
        Premium premium = attached();
        premium.connect();
        idle();
        // Detaches so that the next call's purchase starts without this call's billing.
        premium.detach();
        // A copy, because the next call clears events.
        return new ArrayList<String>(events);
    }

    private static boolean logged(String text) {
        // Searches every log message Robolectric captured for the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
