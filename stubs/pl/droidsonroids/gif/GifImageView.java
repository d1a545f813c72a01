// Stand-in for android-gif-drawable's GifImageView: the served library decodes through a native
// library built for Android devices, which fails under Robolectric. An ImageView whose picture
// is always wrapped in a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrapDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        wrapDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null && !(drawable instanceof GifDrawable)) {
            drawable = new GifDrawable(drawable);
        }
        super.setImageDrawable(drawable);
    }

    private void wrapDrawable() {
        Drawable d = getDrawable();
        if (d != null && !(d instanceof GifDrawable)) {
            super.setImageDrawable(new GifDrawable(d));
        }
    }
}
