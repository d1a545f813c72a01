/*
 * Checks the data page's mobile and wifi totals and its six-hour graph. open() sets the
 * TrafficStats shadow counters. On its first call it starts the activity; on later calls it leaves
 * through abut. Either way it then enters the page with dbut, so each call is one visit that reads
 * the counters anew. shown() joins both totals and their on/off labels into one string.
 */
package com.apps.batterysaver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataPageTest {
    private static final int MB = 1024 * 1024;
    private MainActivity a;

    @After
    public void restoreZone() {
        // Restores the zone the JVM started with, so a zone set during a test does not leak into
        // later tests.
        TimeZone.setDefault(null);
    }

    private void open(int mobile, int total) {
        ShadowTrafficStats.setMobileRxBytes(mobile);
        ShadowTrafficStats.setTotalRxBytes(total);
        if (a == null) {
            Phone.returning();
            Phone.ordinary();
            a = Phone.start();
        } else {
            a.findViewById(R.id.abut).performClick();
            Phone.idle(1000);
        }
        a.findViewById(R.id.dbut).performClick();
        Phone.idle(1000);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String shown() {
        return text(R.id.mobileData) + "/" + text(R.id.wifiData) + " " + text(R.id.onoffmobile)
                + "/" + text(R.id.onoffWifi);
    }

    @Test
    public void dataPageShowsTotalsAndResets() {
        open(2 * MB, 5 * MB);
        // 2 MB of the 5 MB total is mobile, so wifi shows 5 − 2 = 3 MB.
        assertEquals("2 MB/3 MB ON/OFF", shown());
        a.findViewById(R.id.button).performClick();
        assertEquals("0 MB/0 MB", text(R.id.mobileData) + "/" + text(R.id.wifiData));
        SharedPreferences p = a.getSharedPreferences("data_info", Context.MODE_PRIVATE);
        assertEquals(0f, p.getFloat("realMobile", -1) + p.getFloat("realWifi", -1), 0);
        // Counting goes on from the counters read before the reset.
        open(3 * MB, 7 * MB);
        // Mobile grew 3 − 2 = 1 MB and the total grew 7 − 5 = 2 MB, so wifi gets the other 1 MB.
        assertEquals("1 MB/1 MB ON/OFF", shown());
    }

    @Test
    public void totalsAddWhatCountersAddedAcrossVisits() {
        open(2 * MB, 5 * MB);
        open(3 * MB, 8 * MB);
        assertEquals("3 MB/5 MB ON/OFF", shown());
        // The counters restarted (total below the last one): their new values are all new.
        open(MB, 2 * MB);
        // Mobile becomes 3 + 1 = 4 MB and wifi becomes 5 + (2 − 1) = 6 MB.
        assertEquals("4 MB/6 MB ON/OFF", shown());
        // No mobile counter: wifi is the total less the last mobile reading.
        open(0, 4 * MB);
        // Wifi goes from 6 to 8 MB and the labels flip to OFF/ON.
        assertEquals("4 MB/8 MB OFF/ON", shown());
    }

    /** Records what the chart draws. */
    private static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        int paths;

        Recorder() {
            super(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }
    }

    /** Opens the data page again and returns the text the graph draws, paths counted at the end. */
    private String graph(int visibility) {
        open(0, 0);
        assertEquals(visibility, a.findViewById(R.id.datatexthidd).getVisibility());
        ViewGroup box = a.findViewById(R.id.activity_main_data_graph);
        Recorder r = new Recorder();
        // The chart is the container's last child; drawing it onto the Recorder collects its text
        // and path calls.
        box.getChildAt(box.getChildCount() - 1).draw(r);
        return r.texts + " " + r.paths;
    }

    @Test
    public void graphShowsLastSixHoursRecordedByService() {
        Phone.localTime(2, 30);
        SharedPreferences p = Phone.context().getSharedPreferences("dataMobileService", Context.MODE_PRIVATE);
        // At 2:30 the window is 21H through 2H, so mobile hour 20 and wifi hour 3 fall outside it.
        // The top axis value is therefore the largest value inside the window, 3 MB, and it drops
        // to 1 MB once hour 21 is removed.
        p.edit().putFloat("hoursSharedMobile21", 3 * MB).putFloat("hourSharedWifi2", MB)
                .putFloat("hoursSharedMobile20", 9 * MB).putFloat("hourSharedWifi3", 9 * MB).commit();
        // Hour labels wrapping past midnight, the top axis value, two filled lines (fill and
        // stroke each).
        assertEquals("[21H, 22H, 23H, 0H, 1H, 2H, 3 MB] 4", graph(View.GONE));
        p.edit().remove("hoursSharedMobile21").commit();
        assertEquals("[21H, 22H, 23H, 0H, 1H, 2H, 1 MB] 4", graph(View.GONE));
        p.edit().remove("hourSharedWifi2").commit();
        // Once only out-of-window values remain, datatexthidd becomes visible.
        graph(View.VISIBLE);
    }
}
