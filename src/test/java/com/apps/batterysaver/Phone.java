package com.apps.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** Plays the phone's part for the tests and the start: battery, storage and memory figures. */
final class Phone {
    static final long GB = 1024L * 1024 * 1024;

    private Phone() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A sticky ACTION_BATTERY_CHANGED with the given level of 100, status and temperature. */
    static void battery(int level, int status, int tenthsOfDegree) {
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
    }

    /** External storage of totalBytes with availableBytes free, in StatFs' 4096-byte blocks. */
    static void storage(long totalBytes, long availableBytes) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                (int) (totalBytes / 4096), (int) (availableBytes / 4096), (int) (availableBytes / 4096));
    }

    static void memory(long totalBytes, long availableBytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalBytes;
        info.availMem = availableBytes;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** 80 % discharging at 30 °C, 32 GB storage with 8 GB free, 4 GB RAM with 1 GB free. */
    static void ordinary() {
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        storage(32 * GB, 8 * GB);
        memory(4 * GB, GB);
    }

    /** Marks the tutorial as seen, as after a first start, so pages open without it. */
    static void returning() {
        context().getSharedPreferences("longCycle", Context.MODE_PRIVATE).edit()
                .putInt("timeOpen", 1).putInt("realFirstTime", 2).commit();
    }

    /**
     * Sets the default time zone so that the local time is now about hour:minute, whatever the
     * real time of day; tests restore the zone with TimeZone.setDefault(null).
     */
    static Calendar localTime(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = Math.floorMod(hour * 60 + minute
                - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        return Calendar.getInstance();
    }

    /** How many battery receivers that owner's code registered are registered now. */
    static long batteryReceivers(Class<?> owner) {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).stream()
                .filter(r -> r.getClass().getName().startsWith(owner.getName())).count();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts MainActivity as the launcher does, in a new process (the tutorial flags start false),
     * and lets the splash end.
     */
    static MainActivity start() {
        MainActivity.firstTimeStatus = false;
        MainActivity.firstTimeMemStatus = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(5000);
        return activity;
    }
}
