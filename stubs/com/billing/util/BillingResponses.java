// Stand-in for the client of Google Play's billing service, which can't be had here. It answers
// unpaid: setup succeeds, the inventory holds details of the queried SKUs and no purchase, and a
// purchase flow ends without one (the user cancelled). Only a test's own call (the *ForTest
// methods) can give it a purchase. Not part of the app.
package com.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingResponses
{
    private static final String TAG = "BillingResponses";
    private static final List<Purchase> ownedForTest = new ArrayList<Purchase>();
    private static int flowCodeForTest = 1;
    private static Purchase flowPurchaseForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private boolean debugLogging;
    private boolean busy;

    public interface OnSetupFinishedListener
    {
        void onSetupFinished(OperationResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(OperationResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener
    {
        void onPurchaseFinished(OperationResult result, Purchase purchase);
    }

    public BillingResponses(Context context, String publicKey)
    {
    }

    /** Test only: the store's inventory holds this purchase from now on. */
    public static void addOwnedPurchaseForTest(Purchase purchase)
    {
        ownedForTest.add(purchase);
    }

    /** Test only: how the next purchase flows end. */
    public static void answerPurchaseFlowForTest(int responseCode, Purchase purchase)
    {
        flowCodeForTest = responseCode;
        flowPurchaseForTest = purchase;
    }

    /** Test only: back to unpaid. */
    public static void resetForTest()
    {
        ownedForTest.clear();
        flowCodeForTest = 1;
        flowPurchaseForTest = null;
    }

    public static String getResponseDescription(int code)
    {
        switch (code)
        {
            case 0: return "OK";
            case 1: return "User cancelled";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            default: return "Unknown response " + code;
        }
    }

    public void enableDebugLogging(boolean enable)
    {
        debugLogging = enable;
    }

    public boolean isSetupDone()
    {
        return setupDone;
    }

    public boolean isIdle()
    {
        return !busy;
    }

    public void startSetup(final OnSetupFinishedListener listener)
    {
        debug("Starting setup.");
        answer(new Runnable()
        {
            public void run()
            {
                setupDone = true;
                listener.onSetupFinished(new OperationResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus, final QueryInventoryFinishedListener listener)
    {
        debug("Querying inventory for " + skus);
        final Inventory inventory = new Inventory();
        for (String sku : skus)
        {
            if (querySkuDetails)
                inventory.addSkuDetails(new SkuDetails(sku));
        }
        for (Purchase purchase : ownedForTest)
            inventory.addPurchase(purchase);
        answer(new Runnable()
        {
            public void run()
            {
                listener.onQueryInventoryFinished(new OperationResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnPurchaseFinishedListener listener, String payload)
    {
        debug("Launching purchase flow for " + sku);
        // The billing helper this imitates throws IllegalStateException when setup is not done or
        // another async operation is running; this stub checks neither.
        busy = true;
        final int code = flowCodeForTest;
        final Purchase purchase = flowPurchaseForTest;
        answer(new Runnable()
        {
            public void run()
            {
                busy = false;
                listener.onPurchaseFinished(new OperationResult(code, null), purchase);
            }
        });
    }

    /** No flow here waits for an activity result: the flow answers by itself. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The helper this imitates gives true for a result carrying its purchase request code;
        // this stub always gives false.
        return false;
    }

    public void dispose()
    {
        debug("Disposing.");
        disposed = true;
        setupDone = false;
    }

    /** Answers later on the main thread, as the service does; nothing after dispose. */
    private void answer(final Runnable answer)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                if (!disposed)
                    answer.run();
            }
        });
    }

    private void debug(String message)
    {
        if (debugLogging)
            Log.d(TAG, message);
    }
}
