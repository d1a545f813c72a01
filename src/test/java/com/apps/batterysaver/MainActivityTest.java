/*
 * Drives MainActivity under Robolectric. Each test stages battery, storage and memory figures with
 * Phone and starts the activity. It then taps views, presses back or sends new battery broadcasts,
 * and checks the resulting text, visibility, background colour or fragment. The battery level
 * feeds the big percent, the gradient bands, the charging icon and the remaining-time text. The
 * bottom tabs and the gear swap the fragment in fragment_container and move the highlight, and
 * back steps between pages before ending with a leaving dialog. Most steps are followed by
 * Phone.idle so that posted work and fragment transactions run before the checks.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import layout.charge;
import layout.data;
import layout.isCleaning;
import layout.memory;
import layout.more;
import layout.status;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tab backgrounds expected for the selected tab and for every other tab, read as the
     * ColorDrawable colour.
     */
    private static final int HIGHLIGHT = 0xFF2D3034;
    private static final int PLAIN = 0xFF3D4044;

    /**
     * The page shown under the toolbar; null until a fragment has been committed into
     * fragment_container.
     */
    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException if the view's background is anything but a plain ColorDrawable.
     */
    private static int background(MainActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * The 100 ms idle lets the click's fragment transaction and any posted work finish before the
     * caller checks.
     */
    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Phone.idle(100);
    }

    @Test
    public void startShowsTheLevelAndTheStatusPageAndTheToolbarAnswers() {
        Phone.ordinary();
        Phone.battery(63, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        // The sticky broadcast sent just above is already there when the activity starts, so the
        // big percent can show 63 without any further broadcast.
        MainActivity activity = Phone.start();

        assertEquals("63", text(activity, R.id.status_big_percent));
        assertTrue(page(activity) instanceof status);
        assertEquals(View.GONE, activity.findViewById(R.id.todelete).getVisibility());

        tap(activity, R.id.bbut);
        assertTrue(page(activity) instanceof charge);
    }

    @Test
    public void gradientTakesTheBandColoursAndChargingIconReplacesThePercent() {
        Phone.ordinary();
        MainActivity activity = Phone.start();
        // Each row is {level, first gradient colour, second gradient colour}. 50 and 49 sit on
        // either side of one band edge and 20 and 19 on either side of another, so 49 and 20
        // expect the same pair.
        int[][] bands = {{50, 0xFF39F0A9, 0xFF3DACA5}, {49, 0xFFFCCD28, 0xFFF5503A},
                {20, 0xFFFCCD28, 0xFFF5503A}, {19, 0xFFF5503A, 0xFFE3497F}};
        for (int[] band : bands) {
            Phone.battery(band[0], BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
            // gradient is static on MainActivity, so the check reads the shared drawable rather
            // than a view; the 10 ms idle lets the new broadcast reach the activity.
            Phone.idle(10);
            assertEquals(band[1], MainActivity.gradient.getColors()[0]);
            assertEquals(band[2], MainActivity.gradient.getColors()[1]);
        }

        int[] statuses = {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL,
                BatteryManager.BATTERY_STATUS_DISCHARGING};
        // Charging and full show the isCharging icon and hide the percent text, while discharging
        // does the reverse; the hidden state is INVISIBLE, not GONE.
        int[] icon = {View.VISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int i = 0; i < statuses.length; i++) {
            Phone.battery(90, statuses[i], 300);
            Phone.idle(10);
            assertEquals(icon[i], activity.findViewById(R.id.isCharging).getVisibility());
            assertEquals(icon[i] == View.VISIBLE ? View.INVISIBLE : View.VISIBLE,
                    activity.findViewById(R.id.status_p_text).getVisibility());
        }
    }

    @Test
    public void remainingTimeScalesByLevelLessHeatAndPadsMinutes() {
        Phone.ordinary();
        // 50 % at 35 °C: 33780 s less 12 % is 29726 s.
        Phone.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 350);
        // 29726 s is 8 h (28800 s) plus 926 s, which is 15 whole minutes, hence "8H15".
        assertTrue(text(Phone.start(), R.id.status_remaining).endsWith(": 8H15"));
        // 11 % at 25 °C: 7431 s, 3 minutes past the hour.
        Phone.battery(11, BatteryManager.BATTERY_STATUS_DISCHARGING, 250);
        // 7431 s is 2 h (7200 s) plus 231 s, which is 3 whole minutes, written with a leading zero
        // as "03".
        assertTrue(text(Phone.start(), R.id.status_remaining).endsWith(": 2H03"));
    }

    @Test
    public void serviceIsStartedOnlyWhenNotRunning() {
        Phone.ordinary();
        Phone.start();
        // getNextStartedService removes the intent it returns, so the later null check sees only
        // what the second start did.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(serviceBattery.class.getName(), started.getComponent().getClassName());

        // With serviceBattery listed among the running services, the second start must not start
        // it again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(Phone.context(), serviceBattery.class);
        shadowOf((ActivityManager) Phone.context().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Phone.start();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tabsAndGearReplaceThePageAndMoveTheHighlight() {
        Phone.returning();
        Phone.ordinary();
        MainActivity activity = Phone.start();
        // Tabs, pages and titles line up by index, and the run ends on abut so the status page is
        // shown again.
        int[] tabs = {R.id.bbut, R.id.cbut, R.id.dbut, R.id.ebut, R.id.abut};
        Class<?>[] pages = {charge.class, memory.class, data.class, more.class, status.class};
        String[] titles = {"Charge", "Memory", "Data", "More", "Status"};
        // Start opens the status page with abut highlighted, so the first tap is expected to
        // unhighlight abut.
        int previous = R.id.abut;
        for (int i = 0; i < tabs.length; i++) {
            tap(activity, tabs[i]);
            assertTrue(pages[i].isInstance(page(activity)));
            assertEquals(titles[i], text(activity, R.id.refPageID));
            assertEquals(HIGHLIGHT, background(activity, tabs[i]));
            assertEquals(PLAIN, background(activity, previous));
            previous = tabs[i];
        }

        Fragment shown = page(activity);
        // Tapping the tab of the page already shown keeps the same fragment instance instead of
        // replacing it.
        tap(activity, R.id.abut);
        assertSame(shown, page(activity));

        // The gear opens the same page as the ebut tab and moves the highlight from abut to ebut.
        tap(activity, R.id.settingsButton);
        assertTrue(page(activity) instanceof more);
        assertEquals(HIGHLIGHT, background(activity, R.id.ebut));
        assertEquals(PLAIN, background(activity, R.id.abut));
    }

    @Test
    public void tapsBeforeTheSplashEndsAreIgnored() {
        Phone.ordinary();
        // Created but not yet idled: the splash is still running.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.findViewById(R.id.bbut).performClick();
        activity.findViewById(R.id.settingsButton).performClick();
        // place stays 1, the status tab's value, and no fragment is committed, so both the tab tap
        // and the gear tap were dropped.
        assertEquals(1, MainActivity.place);
        assertNull(page(activity));
        assertEquals(HIGHLIGHT, background(activity, R.id.abut));
    }

    @Test
    public void backGoesToStatusMemoryOrMoreAndAsksBeforeLeaving() {
        Phone.returning();
        Phone.ordinary();
        MainActivity activity = Phone.start();

        // Back from a tab other than memory or more goes to status and moves the highlight back to
        // abut.
        tap(activity, R.id.dbut);
        activity.onBackPressed();
        Phone.idle(100);
        assertTrue(page(activity) instanceof status);
        assertEquals(HIGHLIGHT, background(activity, R.id.abut));
        assertEquals(PLAIN, background(activity, R.id.dbut));

        tap(activity, R.id.cbut);
        // cleaningActivity(1) puts isCleaning in the full-screen container; back from it returns
        // to memory with the toolbar visible again.
        MainActivity.cleaningActivity(1);
        Phone.idle(100);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_containerWhitoutBar) instanceof isCleaning);
        activity.onBackPressed();
        Phone.idle(100);
        assertTrue(page(activity) instanceof memory);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mytoolbar).getVisibility());

        // The first round leaves system info by the back key, the second by the on-screen arrow.
        // Both must restore the more list and hide the arrow.
        for (boolean arrow : new boolean[]{false, true}) {
            tap(activity, R.id.ebut);
            page(activity).getView().findViewById(R.id.system_more).performClick();
            Phone.idle(100);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.back_arrow).getVisibility());
            if (arrow) {
                tap(activity, R.id.back_arrow);
            } else {
                activity.onBackPressed();
                Phone.idle(100);
            }
            assertTrue(page(activity) instanceof more);
            assertEquals(View.VISIBLE, page(activity).getView().findViewById(R.id.more_list).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.back_arrow).getVisibility());
            // Returning to status lets each round open the more tab afresh, and makes the final
            // back press come from status.
            tap(activity, R.id.abut);
        }

        // Back on status does not leave at once but shows a dialog; pressing its button2 finishes
        // the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(android.R.id.button2).performClick();
        Phone.idle(10);
        assertTrue(activity.isFinishing());
    }
}
