/*
 * Runs a purchase for one SKU against a billing client and reports each outcome through the notify
 * methods inherited from InAppPurchaseBehavior. onAttached builds the client from an XOR-decoded
 * key and starts setup. A successful setup queries the inventory for that one SKU, which may mark
 * the inventory loaded, report the app as not purchased, or report an existing purchase through
 * notifyCancelled. connect later launches the purchase flow, whose result comes back through
 * handleActivityResult and the purchase listener. detach disposes the client and sets it to null,
 * and each asynchronous listener checks for that null before using it.
 */
package com.zenrolio.foundation.billing2;

import android.content.Intent;

import com.billing.util.BillingResponses;
import com.billing.util.BillingResponses.OnPurchaseFinishedListener;
import com.billing.util.BillingResponses.OnSetupFinishedListener;
import com.billing.util.BillingResponses.QueryInventoryFinishedListener;
import com.billing.util.Inventory;
import com.billing.util.OperationResult;
import com.billing.util.Purchase;
import com.billing.util.SkuDetails;
import com.zenrolio.foundation.android.market.InAppPurchaseBehavior;
import com.zenrolio.foundation.billing.store.ProductStore;
import com.zenrolio.foundation.billing.store.PurchaseError;

import java.util.Collections;

public abstract class InAppPurchase extends InAppPurchaseBehavior {
	private String testUnavailableSku = "android.test.item_unavailable";
	private String testRefundedSku = "android.test.refunded";
	private String testCanceledSku = "android.test.canceled";
	/**
	 * The billing client
	 */
	private BillingResponses billingClient;

	/**
	 * Constructs object
	 * 
	 * @param store
	 *            the product store
	 */
	public InAppPurchase(ProductStore store) {
		super(store);
	}

	@Override
	public void connect() {
		String str = "StartPurchase: " + getSku();
		log.info(str);
		// Requires onAttached to have run, since billingClient is only created there; the flow is
		// launched only once setup is done and the client reports itself idle, otherwise the
		// caller gets ConnectionError.
		if (billingClient.isSetupDone() && billingClient.isIdle()) {
			billingClient.launchPurchaseFlow(activity, getSku(), 10001, createPurchaseListener(), ""); //$NON-NLS-1$
		} else {
			notifyError(PurchaseError.ConnectionError);
		}
	}

	@Override
	public void detach() {
		// The parent is detached first; disposing the client and nulling it afterwards makes any
		// callback still pending return early.
		super.detach();

		if (billingClient != null) {
			billingClient.dispose();
			billingClient = null;
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Object data) {
		Intent intent = (Intent) data;
		log.info("onActivityResult(" + requestCode + "," + resultCode + "," + intent); //$NON-NLS-1$
		// With no client the result is dropped and the parent handler is not called either;
		// otherwise the parent sees only results the client declines.
		if (billingClient != null) {
			if (!billingClient.handleActivityResult(requestCode, resultCode, intent)) {
				super.handleActivityResult(requestCode, resultCode, intent);
			} else {
				log.info("onActivityResult handled by IABUtil."); //$NON-NLS-1$
			}
		}
	}

	@Override
	protected void onAttached() {
		log.info("SetupInAppPurchaseOnCreate");
		// The returned string is held encoded and is XOR-decoded with 21 before it is handed to
		// the client.
		String licenseKey = requestPurchaseIfNotOwned();
		String key = xorChars(licenseKey, 21);
		billingClient = new BillingResponses(activity, key);

		// enable debug logging
		billingClient.enableDebugLogging(true);
		// Setup completes asynchronously, and the listener continues to the inventory query in
		// onSetupFinished.
		billingClient.startSetup(createSetupListener());
	}

	private OnSetupFinishedListener createSetupListener() {
		return new OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(OperationResult result) {
				log.info("Setup finished");
				InAppPurchase.this.onSetupFinished(result);
			}
		};
	}

	private void onSetupFinished(OperationResult result) {
		// A null result ends setup silently, with no log and no error notified.
		if (result == null) {
			return;
		}
		if (!result.isSuccess()) {
			// There was a problem.
			log.info("Problem setting up in-app billing: " + result);
			return;
		}
		// Have we been disposed of in the meantime? If so, quit.
		if (billingClient == null) {
			return;
		}

		// IAB is fully set up. Now query the inventory.
		log.info("Setup successful. Querying inventory"); //$NON-NLS-1$
		// Only the single SKU from getSku is queried.
		billingClient.queryInventoryAsync(true, Collections.singletonList(getSku()), createInventoryListener());
	}

	private QueryInventoryFinishedListener createInventoryListener() {
		return new QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(OperationResult result, Inventory inventory) {
				log.info("Query inventory finished."); //$NON-NLS-1$

				// Have we been disposed of in the meantime? If so, quit.
				if (billingClient == null) {
					return;
				}

				// Is it a failure?
				if (result.isFailure()) {
					log.info("Failed to query inventory: " + result);
					return;
				}

				log.info("Query inventory was successful."); //$NON-NLS-1$
				// An available purchase whose SKU is not owned is reported as
				// AppNotPurchasedError, but processing continues, so details and restore handling
				// still run.
				if (isAvailable() && !inventory.hasPurchase(getSku())) {
					notifyError(PurchaseError.AppNotPurchasedError);
				}

				handleSkuAvailability(inventory);
				handleSkuRestored(inventory);
			}
		};
	}

	private void handleSkuAvailability(Inventory inventory) {
		String sku = getSku();
		if (inventory.hasSkuDetails(sku)) {
			SkuDetails details = inventory.getSkuDetails(sku);
			// The inventory is marked loaded only when details exist and carry exactly this SKU;
			// missing details only log.
			if (details != null && sku.equals(details.getSku())) {
				setInventoryLoaded();
				log.info("Sku is available for purchasing: " + sku); //$NON-NLS-1$
			}
		} else {
			log.info("Details for sku: " + sku + " are missing."); //$NON-NLS-1$
		}
	}

	private void handleSkuRestored(Inventory inventory) {
		String sku = getSku();
		if (inventory.hasPurchase(sku)) {
			Purchase purchase = inventory.getPurchase(sku);
			// An owned purchase of this SKU goes to notifyCancelled, the same call made when a
			// purchase flow finds the item already owned.
			if (purchase != null && purchase.getSku().equals(sku)) {
				notifyCancelled();
				log.info("Sku purchasing was restored: " + sku); //$NON-NLS-1$
			}
		} else {
			log.info("Sku: " + sku + " wasn't purchased."); //$NON-NLS-1$
		}
	}

	private OnPurchaseFinishedListener createPurchaseListener() {
		return new OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(OperationResult result, Purchase purchase) {
				log.info("Purchase finished: " + result + ", purchase: " + purchase); //$NON-NLS-1$

				// if we were disposed of in the meantime, quit.
				if (billingClient == null) {
					return;
				}

				// A null purchase ends the callback with nothing notified, even when the result is
				// a failure.
				if (purchase == null) {
					return;
				}

				// Response code 7: the item is already owned.
				if (result.getResponseCode() == 7) {
					notifyCancelled();
					log.info("Already purchased."); //$NON-NLS-1$
				} else if (result.isFailure()) {
					notifyError(PurchaseError.PurchaseResponseError);
					log.info("Purchase failure."); //$NON-NLS-1$
				} else {
					log.info("Purchase successful."); //$NON-NLS-1$
					notifyPurchased();
				}
			}
		};
	}

	protected abstract String requestPurchaseIfNotOwned();

	/** The SKU of the product, as the store knows it. */
	protected abstract String getSku();

	// The license key is stored XOR-encoded; this decodes it.
	private String xorChars(String key, int value) {
		// XOR with the same value undoes itself, so applying this twice returns the input; each
		// char is changed on its own, e.g. a char of value 1 becomes 20.
		char[] chars = key.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= value;
		}
		return String.valueOf(chars);
	}
}
