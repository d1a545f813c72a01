package com.apps.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

/**
 * Shares the app's store link with the installed Facebook app that takes plain text, then closes.
 * The more page opens it only when such an app is found.
 */
public class sharingFacebook extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        for (ResolveInfo info : getPackageManager().queryIntentActivities(share, 0)) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook")) {
                share.setPackage(info.activityInfo.packageName);
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.apps.batterysaver");
                startActivity(share);
                break;
            }
        }
        finish();
    }
}
