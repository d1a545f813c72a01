/*
 * Runs serviceBattery under Robolectric and checks the notifications it posts and the preferences
 * it keeps. Battery broadcasts drive the low and charged alerts. A repeating task, advanced 50 s
 * at a time by tick, stores hourly download counts and counts days toward the boost and 2048
 * reminders. Tests pin the local time with Phone.localTime and plant day counters in preferences.
 * They cancel notifications after each read so every check sees only new posts, and restoreZone
 * puts the time zone back after each test.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ServiceBatteryTest {
    /**
     * The shadow records posted notifications by id; the tests read id 1 for battery alerts, 2 for
     * the game and 3 for boost.
     */
    private final NotificationManager manager = (NotificationManager)
            Phone.context().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notes = shadowOf(manager);

    @After
    public void restoreZone() {
        TimeZone.setDefault(null);
    }

    private static void startService() {
        // Creates the service and delivers one start command with start id 1.
        Robolectric.buildService(serviceBattery.class).create().startCommand(0, 1);
    }

    private static SharedPreferences prefs(String name) {
        return Phone.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int today() {
        // Day of month, the form in which the service's stored day keys are compared.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Sends the battery level and returns the title of alert 1 it posted, or null; clears it. */
    private String level(int percent) {
        Phone.battery(percent, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        // idle(0) runs queued main-looper work, so the receiver handles the broadcast before the
        // read.
        Phone.idle(0);
        Notification n = notes.getNotification(1);
        // Cancelling everything means the next call sees only what its own level posts.
        manager.cancelAll();
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    /** Runs the repeating task once more, 50 s later; returns notification id's title, clears. */
    private String tick(int id) {
        // 50 s of looper time lets the repeating task run once more.
        Phone.idle(50_000);
        Notification n = notes.getNotification(id);
        manager.cancelAll();
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void batteryAlertsFireOncePerCrossing() {
        Phone.localTime(12, 30);
        Phone.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        startService();
        assertNull(notes.getNotification(1));
        // The low alert fires at 20 but not at 21, and only once: 15 and 39 stay silent. 20 again
        // stays silent because 39 did not re-arm it; 40 does, so 10 fires.
        assertNull(level(21));
        assertEquals("Battery low", level(20));
        assertNull(level(15));
        assertNull(level(39));
        assertNull(level(20));
        assertNull(level(40));
        assertEquals("Battery low", level(10));

        // The charged alert works the same way at 100: 81 does not re-arm it, but 80 does.
        assertNull(level(99));
        assertEquals("Battery charged", level(100));
        assertNull(level(100));
        assertNull(level(81));
        assertNull(level(100));
        assertNull(level(80));
        assertEquals("Battery charged", level(100));
    }

    @Test
    public void hourlyDownloadsGrowWithinTheHour() {
        Phone.localTime(12, 30);
        // A stored day other than today wipes yesterday's figures.
        prefs("dataMobileService").edit().putInt("sharedDay", today() % 28 + 1)
                .putFloat("hoursSharedMobile5", 99).commit();
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(5000);
        startService();
        SharedPreferences p = prefs("dataMobileService");
        assertEquals(today(), p.getInt("sharedDay", 0));
        assertFalse(p.contains("hoursSharedMobile5"));
        // The first reading at hour 12 is stored as the baseline, with no downloads counted yet.
        assertEquals(1000f, p.getFloat("depValueMobile12", -1), 0);
        assertEquals(0f, p.getFloat("hoursSharedMobile12", -1), 0);

        ShadowTrafficStats.setMobileRxBytes(4000);
        ShadowTrafficStats.setTotalRxBytes(10000);
        tick(1);
        assertEquals(1000f, p.getFloat("depValueMobile12", -1), 0);
        // Mobile is 4000 less the 1000 baseline, which is 3000. Wifi matches total less mobile
        // measured from the start: (10000 − 4000) − (5000 − 1000) = 2000.
        assertEquals(3000f, p.getFloat("hoursSharedMobile12", -1), 0);
        assertEquals(2000f, p.getFloat("hourSharedWifi12", -1), 0);

        // No mobile traffic counted now: wifi is the total less the last mobile reading.
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(12000);
        tick(1);
        assertEquals(3000f, p.getFloat("hoursSharedMobile12", -1), 0);
        // Mobile keeps 3000, and wifi matches (12000 − 4000) − 4000 = 4000.
        assertEquals(4000f, p.getFloat("hourSharedWifi12", -1), 0);
    }

    @Test
    public void boostReminderCyclesThreeFiveTenDays() {
        // At 8:30 the start counts the day, turning 2 into 3, and stamps it, but posts no
        // reminder.
        Phone.localTime(8, 30);
        prefs("longCycle").edit().putInt("numberDayLong", 2).commit();
        startService();
        SharedPreferences p = prefs("longCycle");
        assertNull(notes.getNotification(3));
        assertEquals(3, p.getInt("numberDayLong", 0));
        assertEquals(today(), p.getInt("actualDaySharedLong", 0));

        Phone.localTime(12, 30);
        // With today stamped as counted, ticks at 12:30 only check the count and do not add to it.
        p.edit().putInt("actualDaySharedLong", today()).commit();
        // A count of 3 at midday brings the reminder, resets the count and lengthens the cycle to
        // 5; a second tick the same day brings nothing.
        assertEquals("BatterySaver", tick(3));
        assertEquals(0, p.getInt("numberDayLong", -1));
        assertEquals(5, p.getInt("cycle", 0));
        assertNull(tick(3));
        assertEquals(0, p.getInt("numberDayLong", -1));

        // Clearing the stamp makes the next tick count a new day: 4 becomes 5, which meets the
        // cycle of 5, and the cycle then grows to 10.
        p.edit().putInt("numberDayLong", 4).putInt("actualDaySharedLong", 0).commit();
        assertEquals("BatterySaver", tick(3));
        assertEquals(10, p.getInt("cycle", 0));
        // 8 becomes 9, short of 10. The next new day makes 10 and fires, and the cycle stays at
        // 10.
        p.edit().putInt("numberDayLong", 8).putInt("actualDaySharedLong", 0).commit();
        assertNull(tick(3));
        p.edit().putInt("actualDaySharedLong", 0).commit();
        assertEquals("BatterySaver", tick(3));
        assertEquals(10, p.getInt("cycle", 0));
        // A count past the cycle (no run after 10:00 on its day) still brings the reminder.
        p.edit().putInt("numberDayLong", 11).commit();
        assertEquals("BatterySaver", tick(3));
        assertEquals(0, p.getInt("numberDayLong", -1));

        // Opening the app past day 3 of a cycle restarts it: the reminder comes 3 counted days on.
        p.edit().putInt("numberDayLong", 4).commit();
        // Phone.start needs the ordinary figures, and it is the activity's start that restarts the
        // cycle here.
        Phone.ordinary();
        Phone.start();
        for (int day = 1; day <= 3; day++) {
            p.edit().putInt("actualDaySharedLong", 0).commit();
            assertEquals(day == 3 ? "BatterySaver" : null, tick(3));
        }
    }

    @Test
    public void gameReminderOnFourthDayAtSix() {
        // At 17:30 the start counts the day, turning 3 into 4, but six has not come yet.
        Phone.localTime(17, 30);
        prefs("every").edit().putInt("numberDay", 3).commit();
        startService();
        SharedPreferences p = prefs("every");
        assertNull(notes.getNotification(2));
        assertEquals(4, p.getInt("numberDay", 0));

        // At 18:04 no game reminder comes, while at 18:01 it does, with a tap target that opens
        // the game's MainActivity, and the count resets.
        Phone.localTime(18, 4);
        p.edit().putInt("actualDaySharedX", today()).commit();
        assertNull(tick(2));

        Phone.localTime(18, 1);
        p.edit().putInt("actualDaySharedX", today()).commit();
        Phone.idle(50_000);
        Notification n = notes.getNotification(2);
        assertEquals("Feeling like a game of 2048?", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(com.apps.batterysaver.thegame.MainActivity.class.getName(), shadowOf(n.contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals(0, p.getInt("numberDay", -1));

        // A fourth day missed at six brings it at six on a later day.
        manager.cancelAll();
        p.edit().putInt("numberDay", 6).commit();
        assertEquals("Feeling like a game of 2048?", tick(2));
    }

    /** A second start keeps one battery receiver and one repeating run; destroy ends both. */
    @Test
    public void restartKeepsOneRunAndDestroyEndsIt() {
        Phone.localTime(12, 30);
        Phone.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        ServiceController<serviceBattery> service = Robolectric.buildService(serviceBattery.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, Phone.batteryReceivers(serviceBattery.class));
        service.destroy();
        assertEquals(0, Phone.batteryReceivers(serviceBattery.class));
        // After destroy, a low level posts nothing and the planted stamp stays 0 over 100 s, so
        // neither the receiver nor the repeating task runs.
        assertNull(level(10));
        prefs("every").edit().putInt("actualDaySharedX", 0).commit();
        Phone.idle(100_000);
        assertEquals(0, prefs("every").getInt("actualDaySharedX", -1));
    }
}
