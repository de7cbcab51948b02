/*
 * On a received broadcast, reads the "unlimited_analyzer" flag from the private "pref"
 * preferences. If the flag is set, it cancels the daily counter reset through SharedListHolder;
 * otherwise it schedules that reset.
 */
package com.drasalix.followeranalyzer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.ui.SharedListHolder;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootReceiver", "onReceive");

        // SKIP ANALYZER RESET IF USER HAS PURCHASED ANALYZER
        final SharedPreferences pref = context.getSharedPreferences("pref", 0); // 0 - for private mode
        boolean isPremiumAnalyzer = pref.getBoolean("unlimited_analyzer", false);
        // A missing flag reads as false, so the daily reset is scheduled by default.
        if (!isPremiumAnalyzer) {
            Log.e("BootReceiver", "Account not premium. Starting reset service");
            SharedListHolder.scheduleDailyReset(context);
        } else {
            Log.e("BootReceiver", "Account premium. No reset service needed");
            SharedListHolder.cancelDailyReset(context);
        }
    }
}
