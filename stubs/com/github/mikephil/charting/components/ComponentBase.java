// Stand-in for MPAndroidChart's ComponentBase (2.x API shape): the app's chart code is written
// against this API; shared on/off switch of the chart's parts.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
