// Stand-in for Play services' MapView (maps are not served here): a plain blue plate carree, no tiles.
// A tap is turned into the latitude/longitude under it, handed to the map's click listener, and marked with a dot.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends View {
    private final GoogleMap mMap = new GoogleMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(170, 211, 223));
    }

    /**
     * Calls back before returning; the real view calls back once its map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) { callback.onMapReady(mMap); }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mMap.mClickListener.onMapClick(new LatLng(90 - 180 * event.getY() / getHeight(), 360 * event.getX() / getWidth() - 180));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMap.mMarker != null) {
            canvas.drawCircle((float) (mMap.mMarker.longitude + 180) / 360 * getWidth(), (float) (90 - mMap.mMarker.latitude) / 180 * getHeight(), 12, new Paint());
        }
    }
}
