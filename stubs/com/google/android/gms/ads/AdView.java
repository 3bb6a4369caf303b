// Stand-in for Play services' AdView (ads are not served here): a plain grey placeholder banner naming its ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight(150);
    }

    public void setAdUnitId(String adUnitId) { setText("Ad placeholder (" + MobileAds.sAppId + " / " + adUnitId + ")"); }
}
