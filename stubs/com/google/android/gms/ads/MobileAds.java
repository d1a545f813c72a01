// Stand-in for Google Mobile Ads' MobileAds: ad service, not rebuilt here; initializes nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
