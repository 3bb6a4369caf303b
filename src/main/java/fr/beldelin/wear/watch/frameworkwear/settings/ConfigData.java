/*
 * Builds the widgets of a settings screen from an already fetched config. Each value item reads
 * its stored value, or its default, in its constructor. Then createView makes the widget and
 * passes it through row, which tags it with the key and locks it if needed. The widget's listener
 * writes each change back through the activity's writeKeys, which merges it into the stored
 * config. Spinners store an index or a listed value, switches store 1 or 0, and text fields store
 * a string.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;
import fr.beldelin.wear.watch.frameworkwear.activity.ComplicationRequestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The items of a settings screen; a widget carries its key as tag. A locked item (premium not bought) says why on a tap.
 */
public class ConfigData {

    /**
     * Base of all items: mEnabled false marks a locked item, mKey becomes the widget's tag, and
     * mTitle is a string resource id.
     */
    public abstract static class ConfigItemType {
        final boolean mEnabled;
        final String mKey;
        final int mTitle;

        ConfigItemType(boolean enabled, String key, int title) {
            mEnabled = enabled;
            mKey = key;
            mTitle = title;
        }

        abstract View createView(AbstractSettingsActivity activity);

        /**
         * A locked item's title is passed as the format argument of lockedLabel, so the mark is
         * added around the same text that an unlocked item shows.
         */
        CharSequence label(Context context) {
            String title = context.getString(mTitle);
            return mEnabled ? title : context.getString(R.string.lockedLabel, title);
        }

        /**
         * Stacks an optional title above the widget in a vertical row. The tag goes on the widget
         * itself, not on the row, so findViewWithTag(key) returns the widget.
         */
        View row(Context context, boolean withTitle, View widget) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            if (withTitle) {
                row.addView(text(context, label(context), 14, Color.WHITE));
            }
            row.addView(widget);
            widget.setTag(mKey);
            // A disabled widget that stays clickable would still swallow the touch, so clicks and
            // long clicks are switched off too, letting the tap fall through to the row's toast.
            // Action items are skipped so that they keep running while locked.
            if (!mEnabled && !(this instanceof ActionConfigItem)) {
                widget.setEnabled(false);
                widget.setClickable(false);
                widget.setLongClickable(false);
                row.setOnClickListener(v -> Toast.makeText(context, R.string.premiumLocked, Toast.LENGTH_SHORT).show());
            }
            return row;
        }

        /**
         * Size is passed to setTextSize(float), so it is in sp.
         */
        static TextView text(Context context, CharSequence text, int size, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(size);
            view.setTextColor(color);
            return view;
        }

        /**
         * One-entry map for writeKeys; since writeKeys merges, every other stored key survives.
         */
        static DataMap keyValue(String key, int value) {
            DataMap map = new DataMap();
            map.putInt(key, value);
            return map;
        }
    }

    /** Stored as the index; icons -1 for none. */
    public static class SpinnerConfigItem extends ConfigItemType {
        /**
         * Labels given directly; null when the string-array resource mArray is used instead.
         */
        private final String[] mEntries;
        /**
         * Typed-array resource id of one drawable per entry, or -1.
         */
        private final int mIcons;
        /**
         * The stored value or the default: an index for plain spinners, the value itself when a
         * values list is given.
         */
        final int mValue;
        private int mArray;
        private boolean mIsWidget;

        /**
         * The delegated constructor stores null entries and only then is mArray set; createView
         * then falls back to the resource array, because no Context exists here to resolve it.
         */
        public SpinnerConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title, int array, int icons) {
            this(enabled, key, config, defaultValue, title, (String[]) null, icons);
            mArray = array;
        }

        public SpinnerConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title, ArrayList<String> entries, int icons) {
            this(enabled, key, config, defaultValue, title, entries.toArray(new String[0]), icons);
        }

        public SpinnerConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title, String[] entries, int icons) {
            super(enabled, key, title);
            // getInt returns defaultValue only when the key is absent from the fetched map.
            mValue = config.getInt(key, defaultValue);
            mEntries = entries;
            mIcons = icons;
        }

        /** A widget slot (key ending in A..D): Complication (8) also opens the slot's chooser. */
        public SpinnerConfigItem asWidgetConfig() {
            // Returns this, so it can be chained on the constructor.
            mIsWidget = true;
            return this;
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            // Resources are resolved here because this is the first point where a Context is
            // available.
            return spinner(activity, Arrays.asList(mEntries != null ? mEntries : activity.getResources().getStringArray(mArray)), mValue,
                    mIcons != -1 ? activity.getResources().obtainTypedArray(mIcons) : null, null);
        }

        /** A pick writes its value, or its index when values is null. */
        View spinner(AbstractSettingsActivity activity, List<String> entries, int selected, TypedArray icons, List<Integer> values) {
            Spinner spinner = new Spinner(activity);
            spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, entries) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    if (icons != null) {
                        // Resource id 0 means no drawable, which is also what an icon array
                        // shorter than the entries gives.
                        view.setCompoundDrawablesWithIntrinsicBounds(icons.getResourceId(position, 0), 0, 0, 0);
                    }
                    return view;
                }
            });
            // Passing false sets the position without animation. The listener is attached after
            // this line, but the first layout still calls it with this position.
            spinner.setSelection(selected, false);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The first layout reports the shown entry: only a change is written.
                private int mPosition = selected;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a real change is written, so opening a screen leaves the stored config
                    // untouched.
                    if (position != mPosition) {
                        mPosition = position;
                        // With values, the entry's value is stored, e.g. a colour; without values,
                        // the position itself is stored.
                        activity.writeKeys(keyValue(mKey, values != null ? values.get(position) : position));
                        if (mIsWidget && position == 8) {
                            // The last letter of the key gives the slot, e.g. "WIDGET_C" gives 'C'
                            // - 'A' = 2. This relies on the key ending in A to D.
                            int slot = mKey.charAt(mKey.length() - 1) - 'A';
                            // The chooser intent targets the application's watch face class with
                            // the types that slot supports, and uses request code 1.
                            activity.startActivityForResult(ComplicationHelperActivity.createProviderChooserHelperIntent(activity,
                                    new ComponentName(activity, AbstractWearApplication.getInstance().getWatchFaceClass()),
                                    slot, ComplicationRequestActivity.getComplicationSupportedTypes(slot)), 1);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Spinners show no text of their own, so the title row is added.
            return row(activity, true, spinner);
        }
    }

    /** Stored as 1 or 0. */
    public static class SwitchConfigItem extends ConfigItemType {
        private final boolean mChecked;

        public SwitchConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title) {
            super(enabled, key, title);
            // Any non-zero stored value counts as on.
            mChecked = config.getInt(key, defaultValue) != 0;
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            Switch view = new Switch(activity);
            view.setText(label(activity));
            view.setChecked(mChecked);
            // Every toggle is written at once as 1 or 0.
            view.setOnCheckedChangeListener((button, checked) -> activity.writeKeys(keyValue(mKey, checked ? 1 : 0)));
            // No title row, because the switch shows its label as its own text.
            return row(activity, false, view);
        }
    }

    /** Stored as the colour itself. */
    public static class ColorConfigItem extends SpinnerConfigItem {
        private final int mColors;

        public ColorConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int colors, int title) {
            super(enabled, key, config, defaultValue, title, (String[]) null, -1);
            mColors = colors;
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            // Colours come from an int-array resource, each with its alpha.
            List<Integer> colors = new ArrayList<>();
            for (int color : activity.getResources().getIntArray(mColors)) {
                colors.add(color);
            }
            // A colour not in the array (set from the phone) is one more entry.
            if (!colors.contains(mValue)) {
                // It is appended at the end, so a 10-colour array shows 11 entries.
                colors.add(mValue);
            }
            List<String> names = new ArrayList<>();
            for (int color : colors) {
                // The name drops the alpha and prints six hex digits, e.g. 0xFF123456 gives
                // "#123456".
                names.add(String.format("#%06X", color & 0xFFFFFF));
            }
            // Passing colours as values makes a pick store the colour itself. indexOf always finds
            // mValue because it was added above if it was missing.
            return spinner(activity, names, colors.indexOf(mValue), null, colors);
        }
    }

    /** Stored once typed in (Done). */
    public static class EditConfigItem extends ConfigItemType {
        private final String mValue;

        public EditConfigItem(boolean enabled, String key, DataMap config, int title, String defaultValue) {
            super(enabled, key, title);
            // A missing key yields defaultValue.
            mValue = config.getString(key, defaultValue);
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            EditText edit = new EditText(activity);
            edit.setSingleLine();
            edit.setText(mValue);
            edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Any editor action writes the current text, not only Done. Returning false leaves the
            // action to the default handling.
            edit.setOnEditorActionListener((view, action, event) -> {
                DataMap map = new DataMap();
                map.putString(mKey, view.getText().toString());
                activity.writeKeys(map);
                return false;
            });
            return row(activity, true, edit);
        }
    }

    /**
     * Plain text with no row and no tag, so it is never locked; the text resource is kept as
     * mTitle.
     */
    public static class HelperConfigItem extends ConfigItemType {
        public HelperConfigItem(String key, DataMap config, int text) {
            super(true, key, text);
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            // An inner helper is drawn at 12 sp, all others at 14 sp, both in light grey.
            return text(activity, activity.getString(mTitle), this instanceof InnerHelperConfigItem ? 12 : 14, Color.LTGRAY);
        }
    }

    /** Describes the item above it. */
    public static class InnerHelperConfigItem extends HelperConfigItem {
        public InnerHelperConfigItem(String key, DataMap config, int text) {
            super(key, config, text);
        }
    }

    public static class ButtonConfigItem extends ConfigItemType {
        final View.OnClickListener mListener;

        /**
         * The public constructor always builds an enabled button.
         */
        public ButtonConfigItem(String key, DataMap config, int title, View.OnClickListener listener) {
            this(true, key, title, listener);
        }

        ButtonConfigItem(boolean enabled, String key, int title, View.OnClickListener listener) {
            super(enabled, key, title);
            mListener = listener;
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            Button button = new Button(activity);
            button.setText(label(activity));
            // Clicks go straight to the listener; a locked button is still disabled by row, unless
            // it is an action.
            button.setOnClickListener(mListener);
            return row(activity, false, button);
        }
    }

    /** A locked action is marked but still runs: it tells what it does without premium. */
    public static class ActionConfigItem extends ButtonConfigItem {
        public ActionConfigItem(boolean enabled, int title, Runnable action) {
            // Empty key, so the button's tag is "". The click runs the action even when locked,
            // because row exempts ActionConfigItem.
            super(enabled, "", title, v -> action.run());
        }
    }

    public static class RowButtonConfigItem extends ButtonConfigItem {
        /**
         * Same as ButtonConfigItem, but with the enabled flag open to callers.
         */
        public RowButtonConfigItem(boolean enabled, String key, DataMap config, int title, View.OnClickListener listener) {
            super(enabled, key, title, listener);
        }
    }
}
