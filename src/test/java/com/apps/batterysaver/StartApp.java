/*
 * Runs the app on Robolectric's simulated 360x640 dp xhdpi phone with native graphics, so the
 * activity from Phone.start is laid out and can be drawn to pixels. The test prints the page title
 * and battery percent, then each list row's visible text gathered by texts, and last draws the
 * window's decor view into a bitmap saved as a PNG.
 */
package com.apps.batterysaver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric's phone: README's start command runs it. Prints the page title and
 * the status page's rows and writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.ordinary();
        MainActivity activity = Phone.start();
        System.out.println("Page: " + ((TextView) activity.findViewById(R.id.refPageID)).getText()
                + ", battery " + ((TextView) activity.findViewById(R.id.status_big_percent)).getText() + " %");
        ListView rows = activity.findViewById(R.id.listV);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("Row " + i + ":" + texts(rows.getChildAt(i)));
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view's width or height is 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // FileOutputStream fails with FileNotFoundException when the target directory does not
        // exist, and nothing here creates it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static String texts(View view) {
        // An INVISIBLE or GONE view adds nothing, and neither do its descendants, since the walk
        // stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each text gets a leading space, so a row with labels "25%" and "3 GB" prints as "Row
            // 0: 25% 3 GB".
            return " " + ((TextView) view).getText();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
