// Stand-in for Play services' GoogleMap (maps are not served here): holds the click listener and one marker.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    OnMapClickListener mClickListener;
    LatLng mMarker;

    public void setOnMapClickListener(OnMapClickListener listener) { mClickListener = listener; }

    public void setMarker(LatLng position) { mMarker = position; }
}
