/*
 * Drives the memory page's RAM and storage cleaning under Robolectric and checks the cleaning
 * screen and the "longCycle" counters afterwards. Each test sets up the device through Phone,
 * starts the activity, and opens the memory page with the cbut tab. The RAM clean is reached only
 * after usage access is granted through the AppOpsManager shadow, and its rows come from apps
 * registered by recentApp. The number of starts before a clean decides whether the rate dialog
 * appears: two starts give none, three give one.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import layout.iscleaning_list_item;
import layout.memory;

/** The cleaning screen (RAM and storage), the rate dialog and the first-launch tutorial. */
@RunWith(RobolectricTestRunner.class)
public class CleaningTest {
    private static final long GB = Phone.GB;
    private MainActivity app;

    @Test
    public void ramCleaningStopsRecentAppsAndShowsTheGain() {
        Phone.returning();
        Phone.ordinary();
        recentApp("com.example.mail", "Mail");
        recentApp("com.example.maps", "Maps");
        recentApp("com.example.game", "Game");
        // This app's label is not among the three that the assertions accept, so it is expected
        // never to be listed.
        recentApp("org.cleaner.saver", "Saver");
        openMemory();
        usageAccess();
        // executePendingTransactions makes the cleaning fragment's views exist before they are
        // read.
        app.findViewById(R.id.memoryButton2).performClick();
        app.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Cancel", text(R.id.isCleaningButton));
        ListAdapter rows = ((ListView) app.findViewById(R.id.isCleaningListView)).getAdapter();
        // the first row leaves at once; the two others show
        TreeSet<String> labels = new TreeSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            labels.add(((iscleaning_list_item) rows.getItem(i)).getTxt());
        }
        // A TreeSet makes the check independent of row order, and a size of two means the two
        // remaining rows are different apps.
        assertEquals(2, labels.size());
        assertTrue(List.of("Game", "Mail", "Maps").containsAll(labels));
        // The shadow's getBackgroundPackage holds the package last passed to
        // killBackgroundProcesses, so one of the three listed apps was stopped.
        assertTrue(List.of("com.example.game", "com.example.mail", "com.example.maps").contains(
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage()));
        List<String> leaving = new ArrayList<>();
        long start = SystemClock.uptimeMillis();
        // Each list change is logged as "count@elapsed", with the elapsed time rounded to the
        // nearest 100 ms so that small scheduling offsets leave the strings unchanged.
        rows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                leaving.add(rows.getCount() + "@" + Math.round((SystemClock.uptimeMillis() - start) / 100.0) * 100);
            }
        });
        Phone.memory(4 * GB, GB + GB / 2);
        Phone.idle(2000);
        // One row leaves at 500 ms and the last at 1000 ms, and each change fires once.
        assertEquals(List.of("1@500", "0@1000"), leaving);
        assertEquals("512 MB", text(R.id.iscleaning_percent2));
        assertEquals("63%", text(R.id.right_lay));
        assertEquals("72min", text(R.id.right_lay2));
        assertEquals("Close", text(R.id.isCleaningButton));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // no rate dialog after two starts
        app.findViewById(R.id.isCleaningButton).performClick();
        Phone.idle(100);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof memory);
        assertEquals(View.VISIBLE, app.findViewById(R.id.mytoolbar).getVisibility());
    }

    @Test
    public void storageCleaningShowsTheFreedSpace() {
        Phone.returning();
        Phone.ordinary();
        openMemory();
        app.findViewById(R.id.memoryButton).performClick();
        Phone.storage(32 * GB, 10 * GB); // 8 GB were free when the page opened
        long start = SystemClock.uptimeMillis();
        // Confirming the dialog starts the clean; the elapsed-time check shows that at least seven
        // seconds of clock pass before the result texts are set.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Phone.idle(100);
        assertTrue(SystemClock.uptimeMillis() - start >= 7000);
        assertEquals("100 %", text(R.id.iscleaning_percent));
        assertEquals("Close", text(R.id.isCleaningButton));
        // 2 GB is the 10 GB given to Phone.storage less the 8 GB free earlier.
        assertEquals("2 GB", text(R.id.iscleaning_percent2));
        assertEquals("31%", text(R.id.drive_iscleaning_RightText));
        assertEquals(View.VISIBLE, app.findViewById(R.id.drive_rela).getVisibility());
        assertEquals("Hard drive", text(R.id.refPageID));
        // Back from the cleaning screen returns to the memory page instead of closing the
        // activity.
        app.onBackPressed();
        Phone.idle(100);
        assertEquals("Memory", text(R.id.refPageID));
    }

    @Test
    public void rateDialogAfterThreeStartsUntilAnswered() {
        Phone.returning();
        Phone.ordinary();
        Phone.start();
        openMemory();
        // After this test's starts the counter reads 3, and showing the dialog after the clean
        // resets it to 0.
        assertEquals(3, prefs().getInt("timeOpen", 0));
        Dialog rate = cleanStorage();
        assertTrue(rate.isShowing());
        assertEquals(0, prefs().getInt("timeOpen", -1));
        // button1 is the positive button: it opens a market URI for the app and stores 2 in
        // stillOpen.
        rate.findViewById(android.R.id.button1).performClick();
        Phone.idle(0);
        assertEquals("market://details?id=com.apps.batterysaver",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(2, prefs().getInt("stillOpen", 0));
        close();
        // With stillOpen at 2, the dialog stays away even at the count that showed it before.
        prefs().edit().putInt("timeOpen", 3).commit();
        assertNull(cleanStorage());
        close();
        // Clearing stillOpen lets the dialog show again; the negative button stores the same 2 as
        // rating does.
        prefs().edit().putInt("stillOpen", 0).commit();
        cleanStorage().findViewById(android.R.id.button2).performClick();
        Phone.idle(0);
        assertEquals(2, prefs().getInt("stillOpen", 0));
    }

    @Test
    public void firstLaunchTutorialLeadsToTheBoost() {
        Phone.ordinary();
        app = Phone.start();
        assertEquals(View.VISIBLE, app.findViewById(R.id.firstTimeMain).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.relativeMainTutostatus).getVisibility());
        app.findViewById(R.id.firstTimeMain).performClick();
        Phone.idle(100);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof memory);
        usageAccess();
        // The tutorial's click starts a RAM clean: the overlay hides as soon as the transaction
        // runs, and the end layout is visible 100 ms later.
        app.findViewById(R.id.firstTimeMemTotalClick).performClick();
        app.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, app.findViewById(R.id.firstTimeMain).getVisibility());
        Phone.idle(100);
        assertEquals(View.VISIBLE, app.findViewById(R.id.endLayout).getVisibility());
    }

    @Test
    public void tutorialOnlyOnTheFirstStart() {
        Phone.ordinary();
        Phone.start();
        app = Phone.start();
        assertEquals(View.GONE, app.findViewById(R.id.firstTimeMain).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.relativeMainTutostatus).getVisibility());
    }

    /** Cleans storage from the memory page; returns the dialog shown at its end, if any. */
    private Dialog cleanStorage() {
        app.findViewById(R.id.memoryButton).performClick();
        // The confirmation dialog is kept so that a later dialog can be told apart from it by
        // identity.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(android.R.id.button1).performClick();
        Phone.idle(100);
        Dialog latest = ShadowDialog.getLatestDialog();
        // null means no new dialog appeared during the clean.
        return latest == ask ? null : latest;
    }

    private void close() {
        app.findViewById(R.id.isCleaningButton).performClick();
        Phone.idle(100);
    }

    private void openMemory() {
        app = Phone.start();
        app.findViewById(R.id.cbut).performClick();
        Phone.idle(100);
    }

    private void usageAccess() {
        // Grants usage-stats access for the app's own uid and package; both RAM-clean paths call
        // this before clicking.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /** An installed app with a label and icon, used in the last minute. */
    private static void recentApp(String pkg, String label) {
        // Registers the package with its label and an icon, then adds a daily usage record last
        // used ten seconds ago on the wall clock, which makes the app count as recently used.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        Context context = Phone.context();
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 30_000).setLastTimeStamp(now - 10_000)
                        .setLastTimeUsed(now - 10_000).build());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("longCycle", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }
}
