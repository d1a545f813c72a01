/*
 * Checks the memory page, opened from the cbut tab after a start with Phone.ordinary figures, and
 * the "chargeAlgo" preferences its buttons write. Usage figures come from the storage and memory
 * Phone stages, and reopen restages them and reloads the page to test each colour band. The boost
 * and clean buttons lead either to the usage access settings or to the isCleaning fragment, and
 * each tap on clean updates the charge score. The zone is pinned to local noon so today() cannot
 * change during a test.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import layout.isCleaning;
import layout.memory;

/** The memory page: usage figures, coloured bars, boost, clean and the charge score they feed. */
@RunWith(RobolectricTestRunner.class)
public class MemoryPageTest {
    /**
     * Phone takes sizes in bytes, so reopen can stage 100 MB totals whose used share reads
     * directly as a percentage.
     */
    private static final long MB = 1024L * 1024;
    /**
     * Bar colour for the middle band, between the red and green bands.
     */
    private static final int ORANGE = 0xFFFF9C07;
    private MainActivity app;

    @Before
    public void openMemory() {
        // Local noon keeps the day-of-year far from midnight while stored and compared;
        // restoreZone undoes the zone change.
        Phone.localTime(12, 0);
        Phone.returning();
        Phone.ordinary();
        app = Phone.start();
        // The 1300 ms idle lets the memory page load its figures after the tab tap.
        app.findViewById(R.id.cbut).performClick();
        Phone.idle(1300);
    }

    @After
    public void restoreZone() {
        // null resets the JVM default time zone to the system's own.
        TimeZone.setDefault(null);
    }

    @Test
    public void showsUsedPercentFreeSizeAndFilledBars() {
        // Storage has 24 GB of 32 GB used, which is 75 % with 8 GB free; RAM has 3 GB of 4 GB
        // used, which is 75 % with 1 GB free.
        assertEquals("75%", text(R.id.memoryPercentID));
        assertEquals("8 GB", text(R.id.memoryNbGBID));
        assertEquals("75%", text(R.id.memoryPercentID2));
        assertEquals("1 GB", text(R.id.memoryNbGBID2));
        // Progress is the used percentage times 100, so 75 % gives 7500.
        assertEquals(7500, bar(R.id.memoryProgressBar).getProgress());
        assertEquals(7500, bar(R.id.memoryProgressBar2).getProgress());
        assertColour(Color.RED, R.id.memoryProgressBar);
    }

    @Test
    public void barColoursFollowTheUsedBands() {
        // The first argument is storage used and the second RAM used, each as a percentage of 100
        // MB.
        reopen(70, 30);
        assertEquals("70%", text(R.id.memoryPercentID));
        assertColour(Color.RED, R.id.memoryProgressBar);
        assertColour(Color.GREEN, R.id.memoryProgressBar2);
        // The edge values show that 70 is red, 31 and 69 are orange and 30 is green, for both bars
        // alike.
        reopen(31, 69);
        assertColour(ORANGE, R.id.memoryProgressBar);
        assertColour(ORANGE, R.id.memoryProgressBar2);
        reopen(30, 70);
        assertColour(Color.GREEN, R.id.memoryProgressBar);
        assertColour(Color.RED, R.id.memoryProgressBar2);
        assertEquals(3000, bar(R.id.memoryProgressBar).getProgress());
        assertEquals(7000, bar(R.id.memoryProgressBar2).getProgress());
    }

    @Test
    public void boostWithoutUsageAccessPromptsThenOpensTheSettings() {
        // MODE_DEFAULT leaves usage access ungranted to this app.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        app.findViewById(R.id.memoryButton2).performClick();
        assertEquals(View.VISIBLE, app.findViewById(R.id.backaccess).getVisibility());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.memoryRelative).getVisibility());
        // After 1300 ms the prompt overlay goes, the page comes back and the usage access settings
        // screen is requested. The day key stays unwritten because no boost ran.
        Phone.idle(1300);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, app.findViewById(R.id.backaccess).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.memoryRelative).getVisibility());
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof memory);
        assertFalse(charge().contains("chargeJourActuel"));
    }

    @Test
    public void boostWithUsageAccessOpensRamCleaning() {
        // With usage access allowed, boost goes straight to isCleaning with the RAM end layout,
        // hides the toolbar and stamps today as the charge day.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        app.findViewById(R.id.memoryButton2).performClick();
        Phone.idle(100);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.fragment_containerWhitoutBar) instanceof isCleaning);
        assertEquals(View.VISIBLE, app.findViewById(R.id.endLayout).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.mytoolbar).getVisibility());
        assertEquals(today(), charge().getInt("chargeJourActuel", -1));
    }

    @Test
    public void cleanAsksThenOpensStorageCleaning() {
        app.findViewById(R.id.memoryButton).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The charge day is already written while the dialog is open, before any answer.
        assertEquals(today(), charge().getInt("chargeJourActuel", -1));
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof memory);
        // button1 accepts, and storage cleaning then shows drive_rela and the "Hard drive" title.
        ask.findViewById(android.R.id.button1).performClick();
        Phone.idle(100);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.fragment_containerWhitoutBar) instanceof isCleaning);
        assertEquals(View.VISIBLE, app.findViewById(R.id.drive_rela).getVisibility());
        assertEquals("Hard drive", text(R.id.refPageID));
    }

    /** notecleaning, run by each tap on clean: {day offset or null, series, note} then {note, series}. */
    @Test
    public void chargeScoreFollowsTheCleaningSeries() {
        // With no stored day yet, the first clean stamps today but writes neither a note nor a
        // series.
        clean();
        assertEquals(today(), charge().getInt("chargeJourActuel", -1));
        assertFalse(charge().contains("noteCharge"));
        assertFalse(charge().contains("chargeSeries"));
        assertScore(0, 9, 5, 5, 9);     // same day: nothing changes
        assertScore(1, 7, 7, 7, 8);     // next day: note takes the series, series grows
        // With six days and series 9, 9 less 3 is 6, so the note takes 6 and the series then grows
        // to 7.
        assertScore(6, 9, 7, 6, 7);     // six days: series loses three first
        assertScore(1, 12, 9, 10, 13);  // note at most 10
        // With ten days and series 5, 5 less 5 is 0, which is raised to 4, so the note is 4 and
        // the series grows to 5.
        assertScore(10, 5, 5, 4, 5);    // ten days: series loses five, then at least 4
    }

    /**
     * Stores a day daysAgo before today with the given series and note, cleans once, then expects
     * newNote, newSeries and today stored back.
     */
    private void assertScore(int daysAgo, int series, int note, int newNote, int newSeries) {
        charge().edit().putInt("chargeJourActuel", today() - daysAgo)
                .putInt("chargeSeries", series).putInt("noteCharge", note).commit();
        clean();
        assertEquals(newNote, charge().getInt("noteCharge", -1));
        assertEquals(newSeries, charge().getInt("chargeSeries", -1));
        assertEquals(today(), charge().getInt("chargeJourActuel", -1));
    }

    private void clean() {
        app.findViewById(R.id.memoryButton).performClick();
        // Dismissing the dialog without answering keeps the memory page up, so the next tap on
        // memoryButton still finds it.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Back returns to status and the cbut tab reopens memory, so the page reads the newly staged
     * figures.
     */
    private void reopen(int storageUsed, int ramUsed) {
        Phone.storage(100 * MB, (100 - storageUsed) * MB);
        Phone.memory(100 * MB, (100 - ramUsed) * MB);
        app.onBackPressed();
        Phone.idle(100);
        app.findViewById(R.id.cbut).performClick();
        Phone.idle(1300);
        // Confirms the reload took the new RAM figure before any colour is checked.
        assertEquals(ramUsed + "%", text(R.id.memoryPercentID2));
    }

    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Compares, by PorterDuffColorFilter equality, with the filter on the progress layer of the
     * bar's LayerDrawable.
     */
    private void assertColour(int colour, int barId) {
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN),
                ((LayerDrawable) bar(barId).getProgressDrawable())
                        .findDrawableByLayerId(android.R.id.progress).getColorFilter());
    }

    private ProgressBar bar(int id) {
        return app.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private SharedPreferences charge() {
        return app.getSharedPreferences("chargeAlgo", Context.MODE_PRIVATE);
    }

    /**
     * Day of year, the form in which the charge day keys are compared.
     */
    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
