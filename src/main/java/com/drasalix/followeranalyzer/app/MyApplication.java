package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import b.q.b_2;

import c.c.b.b.a.w.c_2;
import c.c.b.b.c.a_2;
import c.c.b.b.e.d_2;
import c.c.b.b.g.a.b0;
import c.c.b.b.g.a.cb;
import c.c.b.b.g.a.co2;
import c.c.b.b.g.a.do2;
import c.c.b.b.g.a.eo2;
import c.c.b.b.g.a.fo2;
import c.c.b.b.g.a.gl;
import c.c.b.b.g.a.l0;
import c.c.b.b.g.a.ol2;
import c.c.b.b.g.a.wa;
import c.c.b.b.g.a.wm2;
import c.c.d.l.e_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.instagram4android.util.InstagramUserAgent;

/**
 * Holds process-wide static state: purchase flags, counters and the user agent. It also starts the
 * mobile ads SDK at launch.
 */
public class MyApplication extends b_2 {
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
    public static int launchCount;
    public static int sessionCounter;
    /**
     * Shared with Activity_List_Simple to space out interstitial ads.
     */
    public static int adCounter;

    /**
     * Increments before returning, so the first call gives 1. Every log line gets a new number
     * that records the order of events.
     */
    public static int nextLaunchCount() {
        launchCount++;
        return launchCount;
    }

    /**
     * Each purchase getter loads preferences first while purchaseLoaded is false, so callers can
     * read a flag before anything else has loaded them.
     */
    public static int getAnalyzerCounter(Context context) {
        Log.e("Purchase", "getAnalyzerCounter");
        if (!purchaseLoaded) {
            Activity_PurchaseV2.loadPreferences(context);
        }
        return analyzerCounter;
    }

    /**
     * Depends on appContext, so it is usable only after onCreate has run.
     */
    public static FirebaseAnalytics getAnalytics() {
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
        // Set first because later steps and the static getters use it.
        appContext = getApplicationContext();
        // Mode 0 is MODE_PRIVATE. A missing counter reads as 0.
        analyzerCounter = appContext.getSharedPreferences("pref", 0).getInt("counter", 0);

        //Initialize mobile ads
        c_2 initListener = new c_2() {
            @Override
            public void a(c.c.b.b.a.w.b_2 initializationStatus) {}
        };
        do2 settingManager = do2.e();
        // The checks and the start sequence share one lock. The flag set at the top of the last
        // branch sends any later caller to the first branch, so the sequence runs once.
        synchronized (settingManager.b) {
            if (settingManager.d) {
                do2.e().a.add(initListener);
            } else if (settingManager.e) {
                settingManager.a();
            } else {
                settingManager.d = true;
                do2.e().a.add(initListener);
                try {
                    // Created once and then reused.
                    if (wa.b == null) {
                        wa.b = new wa();
                    }
                    wa.b.a(this, null);
                    settingManager.d(this);
                    settingManager.c_4.G1(settingManager.new a_2(null));
                    settingManager.c_4.g3(new cb());
                    settingManager.c_4.N0();
                    wm2 adManager = settingManager.c_4;
                    co2 initCallback = new co2(settingManager, this);
                    adManager.x7(null, new d_2<>(initCallback));
                    l0.a(this);
                    b0<Boolean> flag = l0.a3;
                    if (!ol2.j.f.a(flag).booleanValue() && !settingManager.b().endsWith("0")) {
                        a_2.a3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.h = new eo2(settingManager);
                        gl.b.post(new fo2(settingManager, initListener));
                    }
                } catch (RemoteException e) {
                    a_2.O2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        //Get UserAgent
        userAgent = InstagramUserAgent.readDeviceInfo(this);
        // Built once per process and kept in a static field for later requests.
        e_2.a().b(MyApplication.nextLaunchCount() + ") User Agent = " + userAgent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Toast.makeText(this, "Your device is running low on memory.", Toast.LENGTH_LONG).show();
    }
}
