/*
 * Holds process-wide static state: purchase flags, counters and the app context, set up in
 * onCreate. Each purchase getter calls Activity_PurchaseV2.loadPreferences whenever purchaseLoaded
 * is false and then returns its static field. Reading the fields directly skips that loading step.
 * onCreate also reads the analyzer counter, starts Mobile Ads and reads the user agent.
 * nextLaunchCount gives the sequence number that the activities put in front of their Crashlytics
 * log lines.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.instagram4android.util.InstagramUserAgent;

public class MyApplication extends MultiDexApplication {
    public static String userAgent;
    public static Context appContext;
    public static boolean removeAds;
    public static boolean multipleAccount;
    public static boolean unlimitedAnalyzer;
    public static boolean detailLikerAndCommenter;
    public static boolean exportList;
    public static boolean purchaseLoaded;
    public static boolean billingChecked;
    public static int analyzerCounter;
    /**
     * Incremented by every nextLaunchCount call, so it counts log entries in this process rather
     * than app starts.
     */
    public static int launchCount;
    public static int sessionCounter;
    /**
     * The list screen increments this on each entry and resets it to 0 when it reaches 2.
     */
    public static int adCounter;

    /**
     * Increments before returning: the first call in a process returns 1, the next 2, and the
     * count restarts only with a new process.
     */
    public static int nextLaunchCount() {
        launchCount++;
        return launchCount;
    }

    /**
     * Returns the in-memory counter, first read from preferences in onCreate, after loading
     * purchase preferences if purchaseLoaded is false.
     */
    public static int getAnalyzerCounter(Context context) {
        Log.e("Purchase", "getAnalyzerCounter");
        if (!purchaseLoaded) {
            Activity_PurchaseV2.loadPreferences(context);
        }
        return analyzerCounter;
    }

    public static FirebaseAnalytics getAnalytics() {
        // Needs onCreate to have set appContext first.
        return FirebaseAnalytics.getInstance(appContext);
    }

    public static boolean isDetailLikerAndCommenter(Context context) {
        Log.e("Purchase", "isDetailLikerAndCommenter");
        if (!purchaseLoaded) {
            Activity_PurchaseV2.loadPreferences(context);
        }
        return MyApplication.detailLikerAndCommenter;
    }

    public static boolean isExportList(Context context) {
        Log.e("Purchase", "isExportList");
        if (!purchaseLoaded) {
            Activity_PurchaseV2.loadPreferences(context);
        }
        return exportList;
    }

    public static boolean isMultipleAccount(Context context) {
        Log.e("Purchase", "isMultipleAccount");
        if (!purchaseLoaded) {
            Activity_PurchaseV2.loadPreferences(context);
        }
        return multipleAccount;
    }

    public static boolean isRemoveAds(Context context) {
        Log.e("Purchase", "isRemoveAds");
        if (!purchaseLoaded) {
            Activity_PurchaseV2.loadPreferences(context);
        }
        return removeAds;
    }

    public static boolean isUnlimitedAnalyzer(Context context) {
        Log.e("Purchase", "isUnlimitedAnalyzer");
        if (!purchaseLoaded) {
            Activity_PurchaseV2.loadPreferences(context);
        }
        return unlimitedAnalyzer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Mode 0 opens the preferences as private; a missing counter key gives 0.
        analyzerCounter = appContext.getSharedPreferences("pref", 0).getInt("counter", 0);

        //Initialize mobile ads
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            // The completion callback does nothing; the status is not checked.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        };
        MobileAds.initialize(this, initListener);

        //Get UserAgent
        userAgent = InstagramUserAgent.readDeviceInfo(this);
        // The user agent is logged once per process start.
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") User Agent = " + userAgent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Shown on every low-memory callback while the process lives; the text is fixed English,
        // not a string resource.
        Toast.makeText(this, "Your device is running low on memory.", Toast.LENGTH_LONG).show();
    }
}
