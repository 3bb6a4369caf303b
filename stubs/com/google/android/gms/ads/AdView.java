// Stand-in for Play services' AdView (ads are not served here): a plain grey placeholder banner naming its ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight(150);
    }

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

    public String getAdUnitId() { return mAdUnitId; }

    public void loadAd(AdRequest request) { setText("Ad placeholder (" + MobileAds.getAppId() + " / " + mAdUnitId + ")"); }
}
