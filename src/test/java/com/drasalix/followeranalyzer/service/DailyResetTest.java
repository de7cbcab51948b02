/*
 * Tests the daily reset of the profile analyzer quota. A boot broadcast schedules a repeating
 * RTC_WAKEUP alarm whose PendingIntent starts CounterResetService. The service zeroes the
 * "counter" saved in the "pref" preferences and stores the trigger time as LAST_ALARM_TIME. It
 * posts notification 9956 only when the notification setting is on and analyses were used. reset
 * runs both before and after each test, fetching fresh system services and clearing purchases and
 * counters so that no test sees another's state. fire sends an alarm and then runs the service it
 * started by hand.
 */
package com.drasalix.followeranalyzer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The daily reset of the profile analyzer quota: the alarm set on boot and by the main
 * screen, and the reset service it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyResetTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    @After
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.forgetPurchasesAndCounters();
    }

    /** Analyses used today, counted and saved the way the profile dialog does it. */
    private void useAnalyses(int count) {
        // isUnlimitedAnalyzer is called before the counter is set, in the same order as the
        // dialog, and then savePreferences writes the counter out.
        MyApplication.isUnlimitedAnalyzer(app);
        MyApplication.analyzerCounter = count;
        Activity_PurchaseV2.savePreferences(app);
    }

    /** Fires the alarm: its PendingIntent starts the service, which runs as the system runs it. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent only records the started service. The service is then built
        // and given startCommand with start id 1, so that its work actually runs.
        alarm.operation.send();
        assertEquals(CounterResetService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CounterResetService.class, started).create().startCommand(0, 1);
        AppDriver.idle();
    }

    /**
     * Returns 00:00:00.000 of the current day in the default time zone, the expected trigger of an
     * alarm on a day with no reset yet.
     */
    private static long todayMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void bootSetsTheDailyAlarmWhoseServiceResetsTheQuotaAndNotifies() throws Exception {
        useAnalyses(3);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // never reset before: the first trigger is today's midnight, so it fires at once
        assertEquals(todayMidnight(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        fire(alarm);
        // The default of -1 makes the check fail if the counter was never written.
        assertEquals(0, app.getSharedPreferences("pref", 0).getInt("counter", -1));
        assertEquals(0, MyApplication.getAnalyzerCounter(app));
        // LAST_ALARM_TIME holds the alarm's midnight trigger, not the moment the service ran.
        assertEquals(todayMidnight(), PreferenceManager.getDefaultSharedPreferences(app).getLong("LAST_ALARM_TIME", 0));
        Notification notification = shadowOf(notifications).getNotification(9956);
        assertEquals("Your daily profile analyses have been renewed.", shadowOf(notification).getContentText());
        assertEquals(Activity_MainMenu.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // reset today: the next alarm set is at the next midnight
        alarms.getScheduledAlarms().clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        // Once today's reset is recorded, the next trigger is one INTERVAL_DAY later: today's
        // midnight plus 86,400,000 ms.
        assertEquals(todayMidnight() + AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void noNotificationWhenItIsSwitchedOffOrNothingWasUsed() throws Exception {
        // commit writes the preference synchronously, so the service started below reads the
        // switched-off value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_analyzer_reset_notification", false).commit();
        useAnalyses(2);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        // With two analyses used but notifications off, the counter is still reset to 0 and
        // nothing is posted.
        fire(alarms.peekNextScheduledAlarm());
        assertEquals(0, app.getSharedPreferences("pref", 0).getInt("counter", -1));
        assertEquals(0, shadowOf(notifications).size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_analyzer_reset_notification", true).commit();
        // Notifications are back on, but the counter is already 0, so a second firing posts
        // nothing either.
        fire(alarms.peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void noAlarmOnceUnlimitedIsBought() throws Exception {
        // With the unlimited product owned, starting the main menu saves the unlimited flag and
        // schedules no alarm.
        TestPurchases.own("unlimited_profile_analyzer");
        AppDriver.acceptTerms();
        AppDriver.startMainMenu();
        assertEquals(true, app.getSharedPreferences("pref", 0).getBoolean("unlimited_analyzer", false));
        assertNull(alarms.peekNextScheduledAlarm());

        // A later boot broadcast also schedules nothing while the unlimited flag is set.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
