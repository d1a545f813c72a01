// Stand-in for MPAndroidChart's LineDataSet (2.x API shape): the app's chart code is written
// against this API; the entries and colours the LineChart stand-in draws.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private boolean drawFilled;
    private boolean drawCubic;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private int color = 0xFF000000;
    private int fillColor = 0x000000;
    private int fillAlpha = 255;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public void setDrawCubic(boolean cubic) {
        drawCubic = cubic;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    // color may come without an alpha byte (e.g. 2018786); alpha supplies it.
    public void setColor(int color, int alpha) {
        this.color = (alpha << 24) | (color & 0xFFFFFF);
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    // Fill colour with the fill alpha in place of its own alpha byte.
    public int getFillColorWithAlpha() {
        return (fillAlpha << 24) | (fillColor & 0xFFFFFF);
    }
}
