// Stand-in for MPAndroidChart's YAxisValueFormatter (2.x API shape): the app's chart code is
// written against this API.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
