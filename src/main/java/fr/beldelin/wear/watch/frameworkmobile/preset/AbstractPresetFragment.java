package fr.beldelin.wear.watch.frameworkmobile.preset;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.wearable.DataMap;

import java.util.LinkedHashMap;
import java.util.Map;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

/**
 * The presets offered on the phone: one button each; applying one writes all its keys to the config.
 */
public abstract class AbstractPresetFragment extends Fragment {

    private final Map<String, String> mPresets = new LinkedHashMap<>();

    /** Adds the app's built-in presets with addDefaultPreset. */
    protected abstract void fillDefault();

    /** A preset: its name and its keys as "KEY=value;KEY=value;" (an int value, or else text). */
    protected void addDefaultPreset(String name, String values) {
        mPresets.put(name, values);
    }

    public Map<String, String> getPresets() {
        if (mPresets.isEmpty()) {
            fillDefault();
        }
        return mPresets;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 24, 0, 0);
        TextView title = new TextView(getActivity());
        title.setText(R.string.titlePresets);
        title.setTextSize(20);
        title.setTextColor(Color.rgb(30, 136, 229));
        layout.addView(title);
        for (String name : getPresets().keySet()) {
            Button button = new Button(getActivity());
            button.setText(name);
            button.setOnClickListener(v -> {
                applyPreset(name);
                Toast.makeText(v.getContext(), R.string.presetApplied, Toast.LENGTH_SHORT).show();
            });
            layout.addView(button);
        }
        return layout;
    }

    /** Writes every key of the preset to the watch face's config. */
    public void applyPreset(String name) {
        PathGiver app = (PathGiver) getActivity().getApplication();
        WatchFaceUtil.overwriteKeysInConfigDataMap(getActivity(), app.getFeaturePath(), parse(getPresets().get(name)), null);
    }

    /** "KEY=value;…" as a map: ints where the value is a number, text otherwise. */
    public static DataMap parse(String values) {
        DataMap map = new DataMap();
        for (String entry : values.split(";")) {
            int equals = entry.indexOf('=');
            if (equals <= 0) {
                continue;
            }
            String key = entry.substring(0, equals).trim();
            String value = entry.substring(equals + 1);
            try {
                map.putInt(key, Integer.parseInt(value.trim()));
            } catch (NumberFormatException e) {
                map.putString(key, value);
            }
        }
        return map;
    }
}
