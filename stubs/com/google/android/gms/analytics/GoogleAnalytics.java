// Stand-in for Google Analytics' GoogleAnalytics: the only served play-services-analytics is
// built on AndroidX; this one hands out trackers that only log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // configResId names the tracker's XML configuration; the stand-in does not read it.
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
