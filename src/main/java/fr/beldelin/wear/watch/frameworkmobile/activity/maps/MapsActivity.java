/*
 * Shows a full-screen map and, once it is ready, turns each tap into the manual weather position:
 * the tapped latitude and longitude go to the default shared preferences under the keys
 * WeatherUpdater's fetch reads.
 */
package fr.beldelin.wear.watch.frameworkmobile.activity.maps;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;

/**
 * Picks the manual weather position: a tap on the map marks it and stores it as the phone's preference.
 */
public class MapsActivity extends Activity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mapsTitle);
        MapView map = new MapView(this);
        setContentView(map);
        // The activity itself is the callback, so taps do nothing until onMapReady installs the
        // listener.
        map.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapClickListener(point -> {
            // Both values are stored as floats and written in the background by apply(); a later
            // tap overwrites the earlier point.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat(WeatherUpdater.PREF_LAT, (float) point.latitude)
                    .putFloat(WeatherUpdater.PREF_LON, (float) point.longitude).apply();
            googleMap.setMarker(point);
        });
    }
}
