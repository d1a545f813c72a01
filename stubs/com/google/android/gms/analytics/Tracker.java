// Stand-in for Google Analytics' Tracker: the only served play-services-analytics is built on
// AndroidX; send writes the hit to the log and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "screen=" + screenName + " hit=" + hit);
    }
}
