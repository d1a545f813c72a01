// Stand-in for MPAndroidChart's LineData (2.x API shape): the app's chart code is written
// against this API; x labels plus the data sets drawn over them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        dataSets.add(dataSet);
    }

    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
