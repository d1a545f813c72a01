/*
 * Checks the charge page under Robolectric. It verifies that the page shows the score stored in
 * the "chargeAlgo" preferences with the health text for that score, that its boost button leads to
 * the memory page and recolours the tabs, and that the label under the image follows the charging
 * state. Each test starts the activity through Phone and reaches the page by clicking the bbut tab
 * in open().
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import layout.charge;
import layout.memory;

@RunWith(RobolectricTestRunner.class)
public class ChargePageTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Phone.ordinary();
        Phone.returning();
    }

    @Test
    public void showsTheStoredScoreAndBoostOpensMemory() {
        activity = Phone.start();
        open();

        assertEquals("Charge", text(R.id.refPageID));
        assertEquals("7", text(R.id.charge_NumberText));
        assertEquals("Your phone is in good health.", text(R.id.charge_textdepending));
        assertEquals("Charge health score", text(R.id.charge_belowIMG));

        activity.findViewById(R.id.charge_btnBoost).performClick();
        Phone.idle(1000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof memory);
        assertEquals("Memory", text(R.id.refPageID));
        // After the boost, cbut takes the darker background and bbut the lighter one.
        assertEquals(0xFF2D3034, color(R.id.cbut));
        assertEquals(0xFF3D4044, color(R.id.bbut));
    }

    @Test
    public void theTextFollowsTheScoreBand() {
        activity = Phone.start();
        // Scores and expected texts pair up by index: 3 and 6 share one text, while 4, 9 and 10
        // each get their own, so every band boundary is crossed.
        int[] scores = {4, 3, 6, 9, 10};
        int[] texts = {R.string.chargeIthasbeen, R.string.chargeYoushouldclean, R.string.chargeYoushouldclean,
                R.string.chargeYourphoneis, R.string.chargeyourabattery};
        for (int i = 0; i < scores.length; i++) {
            activity.getSharedPreferences("chargeAlgo", Context.MODE_PRIVATE).edit()
                    .putInt("noteCharge", scores[i]).commit();
            // Leaving through abut and coming back makes the page read the score just committed.
            activity.findViewById(R.id.abut).performClick();
            Phone.idle(1000);
            open();
            assertEquals("" + scores[i], text(R.id.charge_NumberText));
            assertEquals(activity.getString(texts[i]), text(R.id.charge_textdepending));
        }
    }

    @Test
    public void theTextBelowFollowsCharging() {
        Phone.battery(80, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        activity = Phone.start();
        open();
        assertEquals("Charging", text(R.id.charge_belowIMG));

        // The status change arrives while the page is still open, so the label must update without
        // the page being reopened.
        Phone.battery(81, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        Phone.idle(100);
        assertEquals("Charge health score", text(R.id.charge_belowIMG));

        // Leaving the page lets its receiver go: opened again, one listens.
        activity.findViewById(R.id.abut).performClick();
        Phone.idle(1000);
        open();
        assertEquals(1, Phone.batteryReceivers(charge.class));
    }

    private void open() {
        activity.findViewById(R.id.bbut).performClick();
        Phone.idle(1000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
