package fr.beldelin.wear.watch.frameworkmobile.activity.maps;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;

/**
 * Picks the manual weather position: a tap on the map stores it as the phone's preference.
 */
public class MapsActivity extends Activity implements OnMapReadyCallback {

    protected MapView mMapView;
    private TextView mPosition;
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mPosition = new TextView(this);
        mPosition.setTextSize(18);
        mPosition.setPadding(24, 24, 24, 24);
        mPosition.setText(R.string.mapsTitle);
        layout.addView(mPosition);
        mMapView = new MapView(this);
        layout.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (mPrefs.contains(WeatherUpdater.PREF_LAT)) {
            show(googleMap, new LatLng(mPrefs.getFloat(WeatherUpdater.PREF_LAT, 0), mPrefs.getFloat(WeatherUpdater.PREF_LON, 0)));
        }
        googleMap.setOnMapClickListener(point -> {
            mPrefs.edit().putFloat(WeatherUpdater.PREF_LAT, (float) point.latitude).putFloat(WeatherUpdater.PREF_LON, (float) point.longitude).apply();
            show(googleMap, point);
        });
    }

    private void show(GoogleMap googleMap, LatLng point) {
        googleMap.setMarker(point);
        mPosition.setText(String.format(Locale.US, "%.4f, %.4f", point.latitude, point.longitude));
    }
}
