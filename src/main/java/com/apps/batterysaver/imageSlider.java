/*
 * Supplies a pager adapter whose pages are ImageViews, built on demand, for three fixed drawables.
 * The pager calls instantiateItem to add a page and keeps the returned view as its key, then calls
 * destroyItem to remove that same view. isViewFromObject can compare by identity because the key
 * is the view itself.
 */
package com.apps.batterysaver;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of greenapp's pager: one ImageView for each picture of a small fixed set.
 */
public class imageSlider extends PagerAdapter {

    private int[] images = {R.drawable.slide_one, R.drawable.slide_two, R.drawable.slide_three};
    private Context context;

    public imageSlider(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
