/*
 * Runs the in-app purchase screen against Google Play Billing and keeps the app's unlock flags in
 * MyApplication in step with what Play reports. onCreate builds five fixed PurchaseItem rows and
 * starts the billing connection. onBillingSetupFinished then queries product details and owned
 * purchases, and the asynchronous callbacks write results back into purchaseItems by a fixed
 * index. Each purchase or restore clears or sets the MyApplication flags and saves them to the
 * "pref" SharedPreferences. The static loadPreferences reads those saved values back without
 * opening this screen.
 */
package com.drasalix.followeranalyzer.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LocalizedActivity;
import app.billing.PurchaseItem;
import app.billing.PurchaseAdapter;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the activity and as every billing listener, so each Play callback lands
 * here. Each callback then reads purchaseItems, adapter and the views that onCreate sets up.
 */
public class Activity_PurchaseV2 extends LocalizedActivity implements MenuItem.OnMenuItemClickListener,
														BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener,
														ConsumeResponseListener, AcknowledgePurchaseResponseListener {
	/**
	 * Built and connected in onCreate and disconnected in onDestroy. Calls made outside that
	 * window have no live connection to use.
	 */
	public BillingClient billingClient;
	public Boolean isResumed = false;
	public static final int DEFAULT_FLAGS = 0;


	//region Activity View Resource Declaration
	public RelativeLayout loadingLayout;
	public ProgressBar loadingProgress;
	public TextView loadingText;
	public CoordinatorLayout coordinatorLayout;
	public RecyclerView recyclerView;
	/**
	 * Shares the purchaseItems list with this activity, so changing a row's fields and then
	 * calling notifyDataSetChanged is enough to redraw it.
	 */
	public PurchaseAdapter adapter;
	//endregion
	public ArrayList<PurchaseItem> purchaseItems;


	/**
	 * Restores the unlock flags and the counter from "pref" in mode 0 (MODE_PRIVATE). A missing
	 * key gives false or 0, so a fresh install starts with nothing unlocked.
	 */
	public static void loadPreferences(Context context) {
		Log.e("Purchase", "read share preference");
		SharedPreferences sp = context.getSharedPreferences("pref",0);
		MyApplication.removeAds = sp.getBoolean("remove_ads",false);
		MyApplication.multipleAccount = sp.getBoolean("multiple_account",false);
		MyApplication.unlimitedAnalyzer = sp.getBoolean("unlimited_analyzer", false);
		MyApplication.detailLikerAndCommenter = sp.getBoolean("detail_liker_and_commenter", false);
		MyApplication.exportList = sp.getBoolean("export_list", false);

		MyApplication.analyzerCounter = sp.getInt("counter",0);

		// Set after every flag is assigned, so code that checks purchaseLoaded finds the flags
		// already filled.
		MyApplication.purchaseLoaded = true;
	}
	/**
	 * Writes the current flags and counter back to "pref" under the same keys that loadPreferences
	 * reads. apply() commits in the background and does not block the caller.
	 */
	public static  void savePreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pref",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("remove_ads", MyApplication.isRemoveAds(context));
		editor.putBoolean("multiple_account", MyApplication.isMultipleAccount(context));
		editor.putBoolean("unlimited_analyzer", MyApplication.isUnlimitedAnalyzer(context));
		editor.putBoolean("detail_liker_and_commenter", MyApplication.isDetailLikerAndCommenter(context));
		editor.putBoolean("export_list", MyApplication.isExportList(context));
		editor.putInt("counter", MyApplication.getAnalyzerCounter(context));
		editor.apply();
	}

	/**
	 * Marks a bought product as owned. The row index depends on the fixed order from onCreate: 0
	 * multiple_account, 1 detail_liker_and_commenter, 2 unlimited_profile_analyzer, 3 export_list,
	 * 4 remove_ads. autoRenewing is used as the owned marker, and sku receives the purchase token
	 * so onConsumeResponse can find the row again. An unknown SKU changes no row but is still
	 * acknowledged.
	 */
	public final void handlePurchase(Purchase purchase) {
		if (purchase.getSku().equals("multiple_account")) {
			MyApplication.multipleAccount = true;
			purchaseItems.get(0).autoRenewing = true;
			purchaseItems.get(0).sku = purchase.getPurchaseToken();
		} else if (purchase.getSku().equals("remove_ads")) {
			MyApplication.removeAds = true;
			purchaseItems.get(4).autoRenewing = true;
			purchaseItems.get(4).sku = purchase.getPurchaseToken();
		} else if (purchase.getSku().equals("unlimited_profile_analyzer")) {
			MyApplication.unlimitedAnalyzer = true;
			purchaseItems.get(2).autoRenewing = true;
			purchaseItems.get(2).sku = purchase.getPurchaseToken();
		} else if (purchase.getSku().equals("detail_liker_and_commenter")) {
			MyApplication.detailLikerAndCommenter = true;
			purchaseItems.get(1).autoRenewing = true;
			purchaseItems.get(1).sku = purchase.getPurchaseToken();
		} else if (purchase.getSku().equals("export_list")) {
			MyApplication.exportList = true;
			purchaseItems.get(3).autoRenewing = true;
			purchaseItems.get(3).sku = purchase.getPurchaseToken();
		}

		// Refreshes the list before the acknowledgement call, so the row shows as owned even while
		// that call is still pending.
		adapter.notifyDataSetChanged();

		// purchase not acknowledged yet: acknowledge it
		if (!purchase.isAcknowledged()){
			// Play Billing requires each purchase to be acknowledged. Already-acknowledged
			// purchases, such as restored ones, skip this and make no extra call.
			AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken()).build();
			billingClient.acknowledgePurchase(acknowledgeParams, this);

			Log.e("Activity_PurchaseV2", "Not acknowledge yet for " + purchase.getSku());
		}
	}


	//region Billing Library Callbacks
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// Runs when the acknowledgement call returns and shows the purchase-success message.
		Snackbar.make(coordinatorLayout, R.string.purchase_success, Snackbar.LENGTH_SHORT).show();
	}
	/**
	 * Code 0 is OK. It reverses handlePurchase for the row whose sku field holds the consumed
	 * token: the MyApplication flag and the autoRenewing marker are cleared. Reading
	 * skuDetails.getSku() depends on onSkuDetailsResponse having already filled that row.
	 */
	public void onConsumeResponse(BillingResult responseCode, String purchaseToken) {
		if (responseCode.getResponseCode() == 0) {
			Bundle params = new Bundle();
			params.putString("Consume", "Consume finish");

			MyApplication.getAnalytics().logEvent("InAppPurchase", params);

			Log.e("Activity_PurchaseV2", "Consume token success.");
			// Stops at the first row whose stored token matches. Rows that were never purchased
			// keep sku null and are skipped.
			for (PurchaseItem item : purchaseItems) {
				if (item.sku != null && item.sku.equals(purchaseToken)) {
					String sku = item.skuDetails.getSku();

					if (sku.equals("multiple_account")) {
						MyApplication.multipleAccount = false;
						purchaseItems.get(0).autoRenewing = false;
					} else if (sku.equals("remove_ads")) {
						MyApplication.removeAds = false;
						purchaseItems.get(4).autoRenewing = false;
					} else if (sku.equals("unlimited_profile_analyzer")) {
						MyApplication.unlimitedAnalyzer = false;
						purchaseItems.get(2).autoRenewing = false;
					} else if (sku.equals("detail_liker_and_commenter")) {
						MyApplication.detailLikerAndCommenter = false;
						purchaseItems.get(1).autoRenewing = false;
					} else if (sku.equals("export_list")) {
						MyApplication.exportList = false;
						purchaseItems.get(3).autoRenewing = false;
					}
					adapter.notifyDataSetChanged();

					break; // out of for loop
				}
			}

		} else if (responseCode.getResponseCode() == 8){
			Log.e("Activity_PurchaseV2", "Consume failed. Item not owned");
		}
	}
	/**
	 * Code 0 is OK. Each returned product is attached to its row through the same fixed index
	 * order that handlePurchase uses. For example, "export_list" resolves to index 3, so
	 * purchaseItems.get(3).skuDetails receives its details.
	 */
	public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
		if (responseCode.getResponseCode() == 0 && skuDetailsList != null) {
			// Set again inside each branch for every product in the list.
			int index = -1;
			for (SkuDetails skuDetails : skuDetailsList) {
				if (skuDetails.getSku().equals("detail_liker_and_commenter")) {
					index = 1;
				} else if (skuDetails.getSku().equals("unlimited_profile_analyzer")) {
					index = 2;
				} else if (skuDetails.getSku().equals("remove_ads")) {
					index = 4;
				} else if (skuDetails.getSku().equals("multiple_account")) {
					index = 0;
				} else if (skuDetails.getSku().equals("export_list")) {
					index = 3;
				}

				// Refreshing once after the loop redraws all rows with their prices in a single
				// pass.
				purchaseItems.get(index).skuDetails = skuDetails;
			}
			adapter.notifyDataSetChanged();
		}
	}
	// 99 marks the item's purchase as pending
	public final void markPurchasePending(String sku) {
		if (sku.equals("multiple_account")) {
			purchaseItems.get(0).quantity = 99;
		} else if (sku.equals("remove_ads")) {
			purchaseItems.get(4).quantity = 99;
		} else if (sku.equals("unlimited_profile_analyzer")) {
			purchaseItems.get(2).quantity = 99;
		} else if (sku.equals("detail_liker_and_commenter")) {
			purchaseItems.get(1).quantity = 99;
		} else if (sku.equals("export_list")) {
			purchaseItems.get(3).quantity = 99;
		}
	}
	// purchases updated
	@Override
	public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
		// Delivers the result of a purchase flow. Codes follow BillingResponseCode: 0 OK, 1 user
		// canceled, 2 service unavailable, 3 billing unavailable, 5 developer error, 6 error, 7
		// already owned, -1 disconnected. Every branch logs an "InAppPurchase" analytics event.
		Log.e("Activity_PurchaseV2", "onPurchasesUpdated Response = " + responseCode.getResponseCode());
		if (responseCode.getResponseCode() == 0) {

			Log.e("Activity_PurchaseV2", "BillingResponse.OK");

			// An OK result can arrive with no list. Returning here skips the refresh and the save
			// below.
			if (purchases == null) return;

			for (Purchase purchase : purchases) {
				Bundle params2 = new Bundle();
				params2.putString("Purchase", "Success - " + purchase.getSku());
				MyApplication.getAnalytics().logEvent("InAppPurchase", params2);

				// Purchase state 1 is PURCHASED and 2 is PENDING. Any other state only logs the
				// analytics event.
				if (purchase.getPurchaseState() == 1) {
					Log.e("Activity_PurchaseV2", purchase.getSku() + " purchased");
					handlePurchase(purchase);
				} else if (purchase.getPurchaseState() == 2) {
					markPurchasePending(purchase.getSku());
					Log.e("Activity_PurchaseV2", purchase.getSku() + " pending");
				}
			}

			// Refreshes once for the whole batch, including any rows marked pending, before the
			// flags are persisted.
			adapter.notifyDataSetChanged();
			MyApplication.purchaseLoaded = true;
			// Saves the flags right away, so loadPreferences sees the new unlock on the next cold
			// start.
			savePreferences(this);
		} else if (responseCode.getResponseCode() == 7) {
			Bundle params = new Bundle();
			params.putString("Issue", "Item already owned");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "Item already owned");
		} else if (responseCode.getResponseCode() == 1) {
			Bundle params = new Bundle();
			params.putString("Issue", "User Canceled");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "User Canceled");
		} else if (responseCode.getResponseCode() == 3) {
			Bundle params = new Bundle();
			params.putString("Issue", "Billing Unavailable");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "Billing Unavailable");
		} else if (responseCode.getResponseCode() == 2) {
			Bundle params = new Bundle();
			params.putString("Issue", "Service Unavailable");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "Service Unavailable");
		} else if (responseCode.getResponseCode() == 5) {
			Bundle params = new Bundle();
			params.putString("Issue", "Developer Error");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "Developer Error");
		} else if (responseCode.getResponseCode() == 6) {
			Bundle params = new Bundle();
			params.putString("Issue", "Error");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "Error");
		} else if (responseCode.getResponseCode() == -1) {
			Bundle params = new Bundle();
			params.putString("Issue", "Service Disconnected");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "Service Disconnected");
		} else {
			Bundle params = new Bundle();
			params.putString("Issue", "Unknown - " + responseCode.getResponseCode());
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);
			Log.e("Activity_PurchaseV2", "Unknown - " + responseCode.getResponseCode());
		}
	}

	// billing setup finished
	@Override
	public void onBillingSetupFinished(BillingResult responseCode) {
		// Code 0 means the connection is ready. Only then is the list shown and are products and
		// purchases queried. Any other code keeps the loading panel and shows a failure text.
		if (responseCode.getResponseCode() == 0) {

			loadingLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);

			Log.e("Activity_PurchaseV2", "onBillingSetupFinished OK");

			// orderId holds the product id for each row, so all five products are requested in one
			// INAPP details query.
			List<String> skuList = new ArrayList<>();
			for (PurchaseItem item : purchaseItems) {
				skuList.add(item.orderId);
			}
			billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList)
					.setType(BillingClient.SkuType.INAPP).build(), this);

			// Reads owned purchases synchronously from the client's local cache, unlike the
			// details query above, which answers later through onSkuDetailsResponse.
			Purchase.PurchasesResult purchasesResult = this.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

			Log.e("Activity_PurchaseV2", "queryPurchasedItem");

			// Clears every owned marker and flag first, so a product missing from the purchase
			// list ends up locked instead of keeping a stale true.
			for (PurchaseItem item : purchaseItems) {
				item.autoRenewing = false;
			}
			MyApplication.multipleAccount = false;
			MyApplication.removeAds = false;
			MyApplication.unlimitedAnalyzer = false;
			MyApplication.detailLikerAndCommenter = false;
			MyApplication.exportList = false;
			// Restores ownership by sending purchased entries through handlePurchase, which also
			// acknowledges any purchase not yet acknowledged.
			for (Purchase purchase : purchasesResult.getPurchasesList()) {
				Log.e("Activity_PurchaseV2", "PurchaseCache_SKU " + purchase.getSku());
				Log.e("Activity_PurchaseV2", "PurchaseCache_TOKEN " + (purchase.getPurchaseToken() != null ? "set" : "null"));
				Log.e("Activity_PurchaseV2", "PurchaseCache_STATUS " + purchase.getPurchaseState());

				if (purchase.getPurchaseState() == 1) {
					handlePurchase(purchase);
				} else if (purchase.getPurchaseState() == 2) {
					markPurchasePending(purchase.getSku());
				}
			}

			adapter.notifyDataSetChanged();
			MyApplication.purchaseLoaded = true;
			// Stores the rebuilt flags, which replaces whatever loadPreferences last read.
			savePreferences(this);

		} else {
			Log.e("Activity_PurchaseV2", "onBillingSetupFinished NOT OK");
			Bundle params = new Bundle();
			params.putString("Issue", "Not-Connected");
			MyApplication.getAnalytics().logEvent("InAppPurchase", params);

			// INVISIBLE keeps the spinner's space in the layout while the failure text replaces
			// the loading message.
			loadingProgress.setVisibility(View.INVISIBLE);
			loadingText.setText(R.string.failed_connecting_to_google_play_server);
		}
	}
	// billing service disconnected
	@Override
	public void onBillingServiceDisconnected() {
		// Only logs and shows a message that stays until dismissed. No reconnect is attempted
		// here, so the screen must be reopened to call startConnection again.
		Log.e("Activity_PurchaseV2", "onBillingServiceDisconnected");
		Bundle params = new Bundle();
		params.putString("Issue", "OnBillingServiceDisconnected");
		MyApplication.getAnalytics().logEvent("InAppPurchase", params);
		Snackbar.make(coordinatorLayout, getString(R.string.connection_play_store_lost), Snackbar.LENGTH_INDEFINITE).show();
	}
	//endregion

	@Override
	public void onBackPressed() {
		// Leaves a Crashlytics breadcrumb before delegating to the back dispatcher. The toolbar up
		// button reuses this path.
		FirebaseCrashlytics.getInstance().log(") " + getClass().getSimpleName() + ". Back Button Pressed");
		getOnBackPressedDispatcher().onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		FirebaseCrashlytics.getInstance().log(") " + getClass().getSimpleName() + ". onCreate ");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_purchase);

		// Created before the adapter and the billing client, because every callback indexes into
		// this list.
		purchaseItems = new ArrayList<>();


		// Each row stores its icon in purchaseState, its product id in orderId, its title in
		// packageName and its description in purchaseToken.
		PurchaseItem PI_unlimited_profile_analyzer = new PurchaseItem();
		PI_unlimited_profile_analyzer.purchaseState = R.drawable.purchase_unlimited_analyzer;
		PI_unlimited_profile_analyzer.orderId = "unlimited_profile_analyzer";
		PI_unlimited_profile_analyzer.packageName = this.getString(R.string.purchase_item_unlimited_analyzer);
		PI_unlimited_profile_analyzer.purchaseToken = this.getString(R.string.purchase_desc_unlimited_profile_analyzer);

		PurchaseItem PI_no_ads = new PurchaseItem();
		PI_no_ads.purchaseState = R.drawable.purchase_no_ads;
		PI_no_ads.orderId = "remove_ads";
		PI_no_ads.packageName = this.getString(R.string.purchase_item_remove_ads);
		PI_no_ads.purchaseToken = this.getString(R.string.purchase_desc_remove_ads);

		PurchaseItem PI_multiple_account = new PurchaseItem();
		PI_multiple_account.purchaseState = R.drawable.purchase_multiple_account;
		PI_multiple_account.orderId = "multiple_account";
		PI_multiple_account.packageName = this.getString(R.string.purchase_item_multiple_account);
		PI_multiple_account.purchaseToken = this.getString(R.string.purchase_desc_multiple_account);

		PurchaseItem PI_premium = new PurchaseItem();
		PI_premium.purchaseState = R.drawable.purchase_detail;
		PI_premium.orderId = "detail_liker_and_commenter";
		PI_premium.packageName = this.getString(R.string.purchase_item_detail_liker_commenter);
		PI_premium.purchaseToken = this.getString(R.string.purchase_desc_detail_liker_commenter);

		PurchaseItem PI_export_list = new PurchaseItem();
		PI_export_list.purchaseState = R.drawable.purchase_export_list;
		PI_export_list.orderId = "export_list";
		PI_export_list.packageName = this.getString(R.string.purchase_item_export_list);
		PI_export_list.purchaseToken = this.getString(R.string.purchase_desc_export_list);


		// The insertion order fixes the indices that handlePurchase, markPurchasePending,
		// onConsumeResponse and onSkuDetailsResponse hard-code. Reordering these lines requires
		// changing all four.
		purchaseItems.add(0, PI_multiple_account);
		purchaseItems.add(1, PI_premium);
		purchaseItems.add(2, PI_unlimited_profile_analyzer);
		purchaseItems.add(3, PI_export_list);
		purchaseItems.add(4, PI_no_ads);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.in_app_purchase);

		//region Initialization Activity View Resources
		recyclerView = findViewById(R.id.recycle_view);
		recyclerView.setHasFixedSize(true);

		loadingLayout = findViewById(R.id.layout_loading);
		loadingProgress = findViewById(R.id.pb_loading);
		loadingText = findViewById(R.id.tv_loading);
		coordinatorLayout = findViewById(R.id.coordinator_layout);

		LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
		llm.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(llm);

		// The adapter receives the same list object, not a copy, so later field edits appear after
		// notifyDataSetChanged.
		adapter = new PurchaseAdapter(this);
		adapter.items = purchaseItems;

		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//endregion

		//region Initialization Google Play Billing
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		// Connects asynchronously. The result arrives in onBillingSetupFinished, which fills the
		// list. The client was built with enablePendingPurchases, so state 2 purchases can reach
		// this screen.
		billingClient.startConnection(this);
		//endregion
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.toolbar_in_app_purchase, menu);
		// Only the help item gets a click listener. Returning true makes the menu shown.
		MenuItem menuItem = menu.findItem(R.id.menu_help);
		menuItem.setOnMenuItemClickListener(this);
		return true;
	}
	@Override
	public void onDestroy() {
		FirebaseCrashlytics.getInstance().log(") " + getClass().getSimpleName() + ". onDestroy ");
		super.onDestroy();
		// Releases the billing connection that onCreate opened.
		billingClient.endConnection();
		isResumed = false;
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		// Opens the web view with extra "id" set to 100. Any other item is still reported as
		// handled.
		if (id == R.id.menu_help) {
			Intent intent = new Intent(Activity_PurchaseV2.this, Activity_WebView.class);
			intent.putExtra("id", 100);
			startActivity(intent);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routes the toolbar up arrow through onBackPressed, so it is logged and handled the same
		// way as the system back button.
		if (item.getItemId() == android.R.id.home) {
			FirebaseCrashlytics.getInstance().log(") " + getClass().getSimpleName() + ". Top Back Icon Pressed");
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Cleared again in onDestroy.
		this.isResumed = true;
	}

}
