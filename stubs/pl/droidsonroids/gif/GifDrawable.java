// Stand-in for android-gif-drawable's GifDrawable: the served library decodes through a native
// library built for Android devices, which fails under Robolectric. Shows the still picture it
// wraps; no animation.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class GifDrawable extends DrawableWrapper {
    private int loopCount;
    private boolean running = true;

    public GifDrawable(Drawable still) {
        super(still);
    }

    public void stop() {
        running = false;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
