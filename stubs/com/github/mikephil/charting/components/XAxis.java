// Stand-in for MPAndroidChart's XAxis (2.x API shape): the app's chart code is written against
// this API; keeps its setting only.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    private boolean drawAxisLine = true;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }
}
