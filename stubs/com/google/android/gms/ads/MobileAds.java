// Stand-in for Play services' MobileAds (ads are not served here): remembers the app id it is initialised with.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String sAppId;

    public static void initialize(Context context, String appId) { sAppId = appId; }
}
