/*
 * Runs as an IntentService worker that resets the daily usage counter. Each handled intent records
 * midnight of the current day as LAST_ALARM_TIME in the default preferences. It then zeroes both
 * the "counter" value in the "pref" file and the in-memory MyApplication.analyzerCounter. If the
 * counter had been nonzero and the reset-notification setting is on, it posts a notification that
 * opens the main menu.
 */
package com.drasalix.followeranalyzer.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.app.MyApplication;

import java.util.Calendar;

public class CounterResetService extends IntentService {

    public CounterResetService() {
        super("CounterResetService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("CounterResetService", "onCreate");

    }

    @Override
    public void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // Remember the start of today as the last alarm time
        int currentHour = 0;

        Calendar calendar = Calendar.getInstance();

        // Truncates the current time to 00:00:00.000 local time, so a run at 14:37 stores today's
        // midnight rather than 14:37.
        calendar.set(Calendar.HOUR_OF_DAY, currentHour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putLong("LAST_ALARM_TIME", calendar.getTimeInMillis());
        edit.apply();

        // Reset counter
        final SharedPreferences analyzer_settings = getSharedPreferences("pref", Context.MODE_PRIVATE);
        boolean hasLimit = false;
        int count = analyzer_settings.getInt("counter", 0);
        // Only a nonzero previous count leads to a notification, so a user who used none of the
        // quota is not told it was renewed.
        if (count != 0) {
            hasLimit = true;
        }
        SharedPreferences.Editor edit2 = analyzer_settings.edit();
        edit2.putInt("counter", 0);
        edit2.apply();
        // The app checks the quota in memory, and saving the purchase flags writes it back to "pref".
        MyApplication.analyzerCounter = 0;

        if (hasLimit) {
            Context mContext = getApplicationContext();
            // The setting defaults to true, so the notification shows unless the user has turned
            // it off.
            boolean showNotiSetting = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("key_analyzer_reset_notification", true);
            if (!showNotiSetting) {
                Log.e("CounterResetService","NOT SHOWING NOTI");
            } else {
                // Notification enabled in settings: show it
                Log.e("CounterResetService","SHOWING NOTI");

                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_v2);
                // On Android 8.0 and later the notification appears only if a channel with this id
                // has been created.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_channel");
                builder.setSmallIcon(R.drawable.ic_account_circle_white_24dp);
                // Shrunk to the compat maximum size on older platforms
                builder.setLargeIcon(largeIcon);
                builder.setContentTitle(getResources().getString(R.string.app_name));
                builder.setAutoCancel(true);
                builder.setContentText(getString(R.string.your_quota_have_been_renew));
                builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Activity_MainMenu.class), PendingIntent.FLAG_UPDATE_CURRENT));
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The fixed id 9956 makes a later reset replace an earlier unread notification
                // instead of adding another.
                notificationManager.notify(9956, builder.build());
            }
        } else {
            Log.e("CounterResetService","NOT SHOWING NOTI");
        }
    }

}
