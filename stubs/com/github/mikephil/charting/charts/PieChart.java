// Stand-in for MPAndroidChart's PieChart (2.x API shape): the app only declares a field of this
// type; an empty View.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

public class PieChart extends View {
    public PieChart(Context context) {
        super(context);
    }
}
