/*
 * Turns in-app billing callbacks into app state for one PapActivity. The main inventory listener
 * sets pro mode, enables every owned non-pro item, and then starts a low-priority thread that
 * fills proPrice and nonProPrices, which getProPrice and getPrice read later. The consume variant
 * does the same checks, fetches only the pro price on the callback's own thread, and then consumes
 * every owned purchase. The purchase listener upgrades to pro and raises the saved output
 * resolution. Both inventory listeners share queryInventoryAttempts and quit early once the
 * activity's IabHelper is gone.
 */
package com.bravotec.iap.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravotec.paplib.R;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PapIAPHelper {

	/**
	 * Class.toString() prefixes the name with "class ", so log lines carry that prefix.
	 */
	public static final String TAG = PapIAPHelper.class.toString();
	// SKU of the premium upgrade
	static final String SKU_PRO = "pro";

	/**
	 * Every callback reaches the billing helper, model, preferences and analytics through this
	 * activity.
	 */
	protected PapActivity activity;

	/**
	 * Stays null until the background price thread or the consume listener fetches it, and is
	 * never set once the user is pro.
	 */
	private String proPrice;
	
	public PapIAPHelper(PapActivity activity) {
		this.activity = activity;
	}

	public IabHelper.QueryInventoryFinishedListener getInventoryListener() {
		return mGotInventoryListener;
	}

	/**
	 * Shared by both inventory listeners and never reset here. A failure retries while the value
	 * is 0 or 1, so the third failed query overall reaches the complaint instead.
	 */
	protected int queryInventoryAttempts = 0;
	
	/**
	 * Listener that's called when we finish querying the items and
	 * subscriptions we own
	 */
	protected IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (activity.getIabHelper() == null) {
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				// Trace: the first failure sees 0 and retries, the second sees 1 and retries, and
				// the third sees 2 and shows the error with the result appended.
				if (queryInventoryAttempts <= 1) {
					Log.d(TAG,
							"Query failed possibly because lack of internet connection. Retrying querying inventory.");
					List<String> additionalSkuList = new ArrayList<String>();
					for (String productId : activity.getApp().getSKUs())
						additionalSkuList.add(productId);

					queryInventoryAttempts++;
					// This requery passes the full SKU list, so its prices come back with the
					// retried inventory.
					activity.getIabHelper().queryInventoryAsync(false, additionalSkuList,
							mGotInventoryListener);
				} else {
					activity.complain(activity
							.getString(R.string.main_iap_inventory_query_fail)
							+ result);
				}
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the premium upgrade?
			Purchase proPurchase = inventory.getPurchase(SKU_PRO);
			
			if(Log.hasDebug())
				inventory.debug();
			// A missing pro purchase counts as not pro, and enableProAppMode(false) is then called
			// as well, so pro mode is switched off as well as on.
			boolean isPro = (proPurchase != null && verifyDeveloperPayload(proPurchase));
			
			Log.d(TAG, "User is " + (isPro ? "PRO" : "NOT PRO"));
			activity.getModel().enableProAppMode(isPro);

			// Do we have the IAPs?
			for (Map.Entry<String, Purchase> entry : inventory.mPurchaseMap
					.entrySet()) {
				String key = entry.getKey();
				// Pro is skipped here because it was already handled through enableProAppMode
				// above.
				if (!key.equals(SKU_PRO) && verifyDeveloperPayload(entry.getValue()))
					activity.getModel().enableIAP(key);
			}

			List<String> nonProSkulist = new ArrayList<String>();
			for (String productId : activity.getApp().getSKUs()) {
				if (!SKU_PRO.equals(productId))
					nonProSkulist.add(productId);
			}

			// Example: a non-pro user with SKUs ["pro"] still gets a thread for the pro price
			// alone, while a pro user whose only SKU is "pro" starts no thread.
			boolean hasNonProSkus = nonProSkulist.size() >= 1;
			if (!isPro || hasNonProSkus) {
				// Copied into finals so the anonymous Thread can capture them.
				final boolean proFlag = isPro;
				final List<String> skuList = nonProSkulist;
				// querying for prices in the background
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (!proFlag) {
							proPrice = activity.getIabHelper().getPricesDev(
									activity.getPackageName(), SKU_PRO);
							Log.d(TAG,
									">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> PRO PRICE: "
											+ proPrice);
						}

						// Each price is put in the map as it arrives, so getPrice returns null for
						// a SKU whose lookup has not finished yet.
						for (String productId : skuList) {
							String price = activity.getIabHelper()
									.getPricesDev(activity.getPackageName(),
											productId);
							nonProPrices.put(productId, price);
							Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "
									+ productId + " PRICE: " + price);
						}

					}

				};

				// Minimum priority keeps the sequential price lookups from competing with UI work.
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
			}

			// Sent after pro mode is set, so appMode reflects the outcome of this query.
			activity.sendGoogleAnalyticsEvent("Session", "Type",
					activity.getSettings().appMode);

		}
	};

	public IabHelper.QueryInventoryFinishedListener getConsumeInventoryListener(final IabHelper iabHelper) {
		return new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");

				// Have we been disposed of in the meantime? If so, quit.
				if (activity.getIabHelper() == null) {
					return;
				}

				// Is it a failure?
				if (result.isFailure()) {
					// On failure this retries with mGotInventoryListener, not with this listener,
					// so the retried query's result never reaches the consume step below.
					if (queryInventoryAttempts <= 1) {
						Log.d(TAG,
								"Query failed possibly because lack of internet connection. Retrying querying inventory.");
						List<String> additionalSkuList = new ArrayList<String>();
						for (String productId : activity.getApp().getSKUs())
							additionalSkuList.add(productId);

						queryInventoryAttempts++;
						activity.getIabHelper().queryInventoryAsync(false,
								additionalSkuList, mGotInventoryListener);
					} else {
						activity.complain(activity
								.getString(R.string.main_iap_inventory_query_fail)
								+ result);
					}
					return;
				}

				Log.d(TAG, "Query inventory was successful.");

				/*
				 * Check for items we own. Notice that for each purchase, we
				 * check the developer payload to see if it's correct! See
				 * verifyDeveloperPayload().
				 */

				// Do we have the premium upgrade?
				Purchase proPurchase = inventory.getPurchase(SKU_PRO);
				
				// ***** DEBUG
				if(Log.hasDebug())
					inventory.debug();
				
				boolean isPro = (proPurchase != null && verifyDeveloperPayload(proPurchase));
			
				Log.d(TAG, "User is " + (isPro ? "PRO" : "NOT PRO"));
				activity.getModel().enableProAppMode(isPro);

				if (!isPro) {
					// Unlike the main listener, this price lookup runs on the callback's own
					// thread.
					proPrice = activity.getIabHelper().getPricesDev(
							activity.getPackageName(), SKU_PRO);
					Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> PRO PRICE: "
							+ proPrice);
				}

				activity.sendGoogleAnalyticsEvent("Session", "Type",
						activity.getSettings().appMode);
				
				// Do we have the IAPs?
				for (Map.Entry<String, Purchase> entry : inventory.mPurchaseMap
						.entrySet()) {
					String key = entry.getKey();
					// Owned items are enabled before consumption is requested, so enableIAP has
					// already run even if consuming later fails.
					if (!key.equals(SKU_PRO) && verifyDeveloperPayload(entry.getValue()))
						activity.getModel().enableIAP(key);
				}

				// Consume all owned purchases
				iabHelper.consumeAsync(inventory.getAllPurchases(),
						new IabHelper.OnConsumeMultiFinishedListener() {

							@Override
							public void onConsumeMultiFinished(
									List<Purchase> purchases,
									List<IabResult> results) {
								// Each result is only logged, and a failed consume is neither
								// retried nor reported to the user.
								for(IabResult result : results) {
									Log.d(">>>>>>>>>>>>>>>>>>>>>>> CONSUME", "Consumed (" + !result.isFailure() + ") : " + result.getMessage());
								}
							}
						});
			}
		};
	}
	/**
	 * Callback that notifies when a purchase is finished.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG,
					"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ Purchase finished: "
							+ result + ", purchase: " + purchase);
			// The dialog is dismissed before any early return, so it closes even on failure or
			// disposal.
			activity.dismissWaitDialog();

			// if we were disposed of in the meantime, quit.
			if (activity.getIabHelper() == null)
				return;

			Log.d(TAG,
					"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ testing result");
			// A failed purchase returns without a message.
			if (result.isFailure())
				return;

			if (!verifyDeveloperPayload(purchase)) {
				activity.complain(activity
						.getString(R.string.main_iap_authenticity_error));
				return;
			}

			Log.d(TAG,
					"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ Purchase successful.");

			// Only the pro SKU leads to any action. Other successful purchases pass verification
			// and then nothing more happens here.
			if (purchase.getSku().equals(SKU_PRO)) {
				Log.d(TAG,
						"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ Purchase : "
								+ "pro");
				activity.getApp().onPurchaseCompleted(purchase.getSku());
				upgradeToPro();
			}
		}
	};

	/**
	 * Verifies the developer payload of a purchase.
	 * Currently every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	protected void upgradeToPro() {
		Log.d(TAG,
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ Pro ugrade purchased. Upgrading.");
		// Analytics, the user alert, pro mode and the resolution change happen in that order, with
		// no check that pro mode was already on.
		activity.sendGoogleAnalyticsEvent("In App Purchase", "PRO Purchased!", null);

		activity.alert(activity
				.getString(R.string.main_iap_pro_notification));

		activity.getModel().enableProAppMode(true);

		// Upgrade the image resolution, to 2048
		upgradeSettingsToPro();
	}

	/**
	 * Runs the real upgrade path without a purchase, handing the activity a Runnable and the delay
	 * to run it on the UI thread.
	 */
	public void debugUpgradeToPro(long delay) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				upgradeToPro();

			}

		}, delay);
	}

	protected void upgradeSettingsToPro() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);

		// A missing key reads as "2048" and needs no change, while a non-numeric stored value
		// makes parseInt throw NumberFormatException.
		int currentSize = Integer.parseInt(prefs
				.getString("output_save_resolution", "2048"));

		// Example: a stored "1024" parses below 2048 and is rewritten to "2048", while "4096" is
		// kept.
		if (currentSize < 2048) {
			String newSize = "2048";
			// commit() writes synchronously, so the new value is stored before this method
			// returns.
			prefs.edit().putString("output_save_resolution", newSize).commit();
		}
	}

	public IabHelper.OnIabPurchaseFinishedListener getmPurchaseFinishedListener() {
		return mPurchaseFinishedListener;
	}

	/**
	 * Filled with non-pro SKU prices only by the background price thread.
	 */
	private HashMap<String, String> nonProPrices = new HashMap<String, String>();
	
	public String getProPrice() {
		return proPrice;
	}
	
	/**
	 * Returns null for the pro SKU, for unknown IDs, and for any price not fetched yet.
	 */
	public String getPrice(String productId) {
		return nonProPrices.get(productId);
	}
}
