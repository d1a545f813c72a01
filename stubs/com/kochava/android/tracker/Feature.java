// Stand-in for Kochava's Feature: attribution service, not rebuilt here; tracks nothing.
package com.kochava.android.tracker;

import android.content.Context;
import java.util.HashMap;

public class Feature {
    public Feature(Context context, HashMap<String, Object> settings) {
    }
}
