// Stand-in for Play services' MapView (maps are not served here): a plain plate carree grid, no tiles.
// A tap is turned into the latitude/longitude under it and handed to the map's click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends View {
    private final GoogleMap mMap = new GoogleMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(170, 211, 223));
    }

    public void getMapAsync(OnMapReadyCallback callback) { callback.onMapReady(mMap); }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mMap.mClickListener != null) {
            mMap.mClickListener.onMapClick(new LatLng(90 - 180 * event.getY() / getHeight(), 360 * event.getX() / getWidth() - 180));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < 12; i++) {
            canvas.drawLine(getWidth() * i / 12f, 0, getWidth() * i / 12f, getHeight(), mPaint);
            canvas.drawLine(0, getHeight() * i / 12f, getWidth(), getHeight() * i / 12f, mPaint);
        }
        if (mMap.mMarker != null) {
            canvas.drawCircle((float) (mMap.mMarker.longitude + 180) / 360 * getWidth(), (float) (90 - mMap.mMarker.latitude) / 180 * getHeight(), 12, mPaint);
        }
    }
}
