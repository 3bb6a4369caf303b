/*
 * Builds a vertical list of preset buttons under a title, where a subclass registers each preset
 * in fillDefault as a name and a key=value string. A tap parses that string into a DataMap,
 * overwrites those keys in the watch face config at the application's feature path, and recreates
 * the activity when the write is done.
 */
package fr.beldelin.wear.watch.frameworkmobile.preset;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;

import java.util.LinkedHashMap;
import java.util.Map;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

/**
 * The presets offered on the phone: one button each; applying one writes all its keys to the config
 * and shows the new config on the screen.
 */
public abstract class AbstractPresetFragment extends Fragment {

    /**
     * Insertion-ordered, so the buttons appear in the order the presets were added; adding a name
     * again replaces its string but keeps its first position.
     */
    private final Map<String, String> mPresets = new LinkedHashMap<>();

    protected abstract void fillDefault();

    /** A preset: its name and its keys as "KEY=value;KEY=value;" (an int value, or else text). */
    protected void addDefaultPreset(String name, String values) {
        mPresets.put(name, values);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(R.string.titlePresets);
        layout.addView(title);
        // Runs on every view creation, but repeated names only overwrite entries, so the map does
        // not grow.
        fillDefault();
        for (String name : mPresets.keySet()) {
            Button button = new Button(getActivity());
            button.setText(name);
            button.setOnClickListener(v -> WatchFaceUtil.overwriteKeysInConfigDataMap(getActivity(), ((PathGiver) getActivity().getApplication()).getFeaturePath(), parse(mPresets.get(name)), config -> getActivity().recreate()));
            layout.addView(button);
        }
        return layout;
    }

    public static DataMap parse(String values) {
        DataMap map = new DataMap();
        for (String entry : values.split(";")) {
            // The limit of 2 keeps any later '=' inside the value. For example,
            // "HAND=2;STYLE=a=b;" gives HAND as the int 2 and STYLE as the text "a=b"; the
            // trailing ';' adds no empty entry because split drops trailing empty strings.
            String[] pair = entry.split("=", 2);
            try {
                map.putInt(pair[0], Integer.parseInt(pair[1]));
            } catch (NumberFormatException e) {
                map.putString(pair[0], pair[1]);
            }
        }
        return map;
    }
}
