/*
 * Checks the app's status page in three ways. Its five list rows show figures taken from the
 * simulated memory, the traffic counter and the saved "data_info" preferences. Tapping a row swaps
 * the fragment in fragment_container or starts the game, and Back restores the status page. A
 * recycled game or ad row view is turned fully back into a figure row. All Phone setup happens
 * before Phone.start in each test.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

import layout.data;
import layout.memory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatusPageTest {

    /**
     * Assigned only in the first test; tap and back read it, so they work only after that.
     */
    private MainActivity activity;

    @Test
    public void rowsShowThePhoneFiguresAndOpenTheirPages() {
        Phone.ordinary();
        // With these two sizes row 0 is expected to show 25% and "3 GB"; the third test sets no
        // memory and expects 75% there.
        Phone.memory(4 * Phone.GB, 3 * Phone.GB);
        // A non-zero mobile receive counter goes with the Data row showing the stored realMobile
        // value, 3 MiB as "3 MB"; the second test sets the counter to 0 and gets the Wifi total.
        ShadowTrafficStats.setMobileRxBytes(5000);
        Phone.context().getSharedPreferences("data_info", Context.MODE_PRIVATE).edit()
                .putFloat("realMobile", 3 * 1024 * 1024).commit();
        Phone.returning();
        activity = Phone.start();

        ListView list = activity.findViewById(R.id.listV);
        assertEquals(5, list.getChildCount());
        assertEquals("25%", text(list, 0, R.id.status_left_text));
        assertEquals("3 GB", text(list, 0, R.id.status_memory_mb));
        assertEquals("3 MB", text(list, 1, R.id.status_left_text));
        assertEquals("Mobile data used", text(list, 1, R.id.status_text_below));
        assertEquals("75%", text(list, 2, R.id.status_left_text));
        assertEquals("8 GB", text(list, 2, R.id.drive_gb_right));
        assertEquals("Play 2048", text(list, 3, R.id.playText));
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.adView).getVisibility());

        // Rows 0 and 2 both open the Memory page and row 1 the Data page; back comes between taps
        // so each tap starts from the status page.
        tap(0);
        assertPage(memory.class, "Memory");
        back();
        tap(1);
        assertPage(data.class, "Data");
        back();
        tap(2);
        assertPage(memory.class, "Memory");
        back();
        tap(3);
        // Row 3 starts the game activity instead of a fragment; Robolectric only records the
        // intent, so the game is built from it by hand.
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.apps.batterysaver.thegame.MainActivity.class.getName(),
                game.getComponent().getClassName());

        ViewGroup board = Robolectric.buildActivity(com.apps.batterysaver.thegame.MainActivity.class, game)
                .setup().get().findViewById(R.id.game_board);
        assertEquals(2, countTiles(board));
    }

    @Test
    public void onWifiTheDataRowShowsTheWifiTotal() {
        Phone.ordinary();
        ShadowTrafficStats.setMobileRxBytes(0);
        Phone.context().getSharedPreferences("data_info", Context.MODE_PRIVATE).edit()
                .putFloat("realWifi", 2.5f * Phone.GB).putFloat("realMobile", 7 * 1024 * 1024).commit();
        Phone.returning();
        ListView list = Phone.start().findViewById(R.id.listV);

        assertEquals("2.5 GB", text(list, 1, R.id.status_left_text));
        assertEquals("Wifi data used", text(list, 1, R.id.status_text_below));
    }

    /** A game or ad row's view, reused for a figure row, shows the figure row whole. */
    @Test
    public void aReusedRowShowsItsOwnFields() {
        Phone.ordinary();
        Phone.returning();
        ListView list = Phone.start().findViewById(R.id.listV);
        for (int from = 3; from <= 4; from++) {
            // Builds row 3 (game) or 4 (ad) with no view to reuse, then hands that view to
            // position 0 as convertView, as ListView does when recycling.
            View row = list.getAdapter().getView(0, list.getAdapter().getView(from, null, list), list);
            for (int id : new int[] {R.id.status_left_img, R.id.status_left_text, R.id.status_text_below, R.id.imageView2}) {
                assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
            }
            assertEquals(View.GONE, row.findViewById(R.id.playText).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.adViewRela).getVisibility());
            assertEquals("75%", ((TextView) row.findViewById(R.id.status_left_text)).getText().toString());
            // The background must be reset to white too, not kept from the reused row.
            assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.relativeLayout).getBackground()).getColor());
        }
    }

    private void tap(int position) {
        ListView list = activity.findViewById(R.id.listV);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Phone.idle(1000);
    }

    private void back() {
        activity.onBackPressed();
        Phone.idle(2000);
        assertPage(layout.status.class, "Status");
    }

    private void assertPage(Class<?> page, String title) {
        assertTrue(page.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        assertEquals(title, ((TextView) activity.findViewById(R.id.refPageID)).getText().toString());
    }

    /**
     * Reads ListView children, so the row index equals the adapter position only while the list
     * shows its first row.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Counts TextViews with non-empty text under view; any other view that is not a ViewGroup
     * counts 0.
     */
    private static int countTiles(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 ? 1 : 0;
        }
        int n = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += countTiles(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
