// Stand-in for MPAndroidChart's Legend (2.x API shape): the app's chart code is written against
// this API; the LineChart stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
