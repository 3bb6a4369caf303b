// Stand-in for Play services' OnMapReadyCallback (maps are not served here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
