package fr.beldelin.wear.watch.frameworkwear.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import fr.beldelin.wear.watch.frameworkwear.activity.ComplicationRequestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

/**
 * The kinds of items a settings screen shows. Each builds its views; a changed value writes its key (the
 * widget carries the key as its tag). A disabled item (premium not bought) is marked locked, keeps its
 * widget disabled and says why on a tap.
 */
public class ConfigData {

    /** The widget type of a complication: a widget spinner set to it opens the complication chooser. */
    public static final int WIDGET_TYPE_COMPLICATION = 8;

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

        /** The title, marked when the item is locked. */
        CharSequence label(Context context) {
            String title = context.getString(mTitle);
            return mEnabled ? title : context.getString(R.string.lockedLabel, title);
        }

        /** A row with the title (if asked) over the widget; a locked one disables the widget and says why. */
        View row(Context context, boolean withTitle, View widget) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, 8, 0, 8);
            if (withTitle) {
                row.addView(text(context, label(context), 14, Color.WHITE));
            }
            row.addView(widget);
            widget.setTag(mKey);
            if (!mEnabled) {
                widget.setEnabled(false);
                widget.setClickable(false);
                row.setOnClickListener(v -> Toast.makeText(context, R.string.premiumLocked, Toast.LENGTH_SHORT).show());
            }
            return row;
        }

        static TextView text(Context context, CharSequence text, int size, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(size);
            view.setTextColor(color);
            return view;
        }

        static DataMap keyValue(String key, int value) {
            DataMap map = new DataMap();
            map.putInt(key, value);
            return map;
        }

        /** A row with a spinner of the entries set to the selected one; picking another one calls onPick. */
        View spinner(Context context, List<String> entries, final int selected, final BiConsumer<TextView, Integer> style, final IntConsumer onPick) {
            Spinner spinner = new Spinner(context);
            spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, entries) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    style.accept(view, position);
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return getView(position, convertView, parent);
                }
            });
            if (selected >= 0 && selected < entries.size()) {
                spinner.setSelection(selected, false);
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                private int mPosition = selected;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != mPosition) {
                        mPosition = position;
                        onPick.accept(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            return row(context, true, spinner);
        }
    }

    /** A list to pick from, whose index is the stored value; its entries may have icons (-1 for none). */
    public static class SpinnerConfigItem extends ConfigItemType {
        private final int mArray;
        private final String[] mEntries;
        private final int mIcons;
        private final int mValue;
        private boolean mIsWidget;

        public SpinnerConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title, int array, int icons) {
            this(enabled, key, config, defaultValue, title, array, null, icons);
        }

        public SpinnerConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title, ArrayList<String> entries, int icons) {
            this(enabled, key, config, defaultValue, title, 0, entries.toArray(new String[0]), icons);
        }

        public SpinnerConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title, String[] entries, int icons) {
            this(enabled, key, config, defaultValue, title, 0, entries, icons);
        }

        private SpinnerConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title, int array, String[] entries, int icons) {
            super(enabled, key, title);
            mValue = config.getInt(key, defaultValue);
            mArray = array;
            mEntries = entries;
            mIcons = icons;
        }

        /** A widget slot (key ending in A..D): picking the complication type also opens the chooser of the slot. */
        public SpinnerConfigItem asWidgetConfig() {
            mIsWidget = true;
            return this;
        }

        @Override
        View createView(final AbstractSettingsActivity activity) {
            Resources res = activity.getResources();
            String[] entries = mEntries != null ? mEntries : res.getStringArray(mArray);
            final int[] icons = new int[entries.length];
            if (mIcons != -1) {
                TypedArray array = res.obtainTypedArray(mIcons);
                for (int i = 0; i < icons.length; i++) {
                    icons[i] = array.getResourceId(i, 0);
                }
                array.recycle();
            }
            return spinner(activity, Arrays.asList(entries), mValue, (view, position) -> {
                view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                view.setCompoundDrawablePadding(8);
            }, position -> {
                activity.writeKeys(keyValue(mKey, position));
                if (mIsWidget && position == WIDGET_TYPE_COMPLICATION) {
                    activity.startActivity(ComplicationRequestActivity.newIntent(activity, mKey.charAt(mKey.length() - 1) - 'A'));
                }
            });
        }
    }

    /** An on/off switch, stored as 1 or 0. */
    public static class SwitchConfigItem extends ConfigItemType {
        private final boolean mChecked;

        public SwitchConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int title) {
            super(enabled, key, title);
            mChecked = config.getInt(key, defaultValue) != 0;
        }

        @Override
        View createView(final AbstractSettingsActivity activity) {
            Switch view = new Switch(activity);
            view.setText(label(activity));
            view.setChecked(mChecked);
            view.setOnCheckedChangeListener((button, checked) -> activity.writeKeys(keyValue(mKey, checked ? 1 : 0)));
            return row(activity, false, view);
        }
    }

    /** A colour picked from a colour array resource; the colour itself is the stored value. */
    public static class ColorConfigItem extends ConfigItemType {
        private final int mValue;
        private final int mColors;

        public ColorConfigItem(boolean enabled, String key, DataMap config, int defaultValue, int colors, int title) {
            super(enabled, key, title);
            mValue = config.getInt(key, defaultValue);
            mColors = colors;
        }

        @Override
        View createView(final AbstractSettingsActivity activity) {
            final ArrayList<Integer> colors = new ArrayList<>();
            for (int color : activity.getResources().getIntArray(mColors)) {
                colors.add(color);
            }
            // A colour not in the array (set from the phone) is shown as one more entry.
            if (!colors.contains(mValue)) {
                colors.add(mValue);
            }
            ArrayList<String> names = new ArrayList<>();
            for (int color : colors) {
                names.add(String.format("#%06X", color & 0xFFFFFF));
            }
            return spinner(activity, names, colors.indexOf(mValue), (view, position) -> view.setTextColor(colors.get(position)),
                    position -> activity.writeKeys(keyValue(mKey, colors.get(position))));
        }
    }

    /** A text, stored as a String once typed in (Done). */
    public static class EditConfigItem extends ConfigItemType {
        private final String mValue;

        public EditConfigItem(boolean enabled, String key, DataMap config, int title, String defaultValue) {
            super(enabled, key, title);
            mValue = config.getString(key, defaultValue);
        }

        @Override
        View createView(final AbstractSettingsActivity activity) {
            EditText edit = new EditText(activity);
            edit.setSingleLine();
            edit.setText(mValue);
            edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edit.setOnEditorActionListener((view, action, event) -> {
                DataMap map = new DataMap();
                map.putString(mKey, view.getText().toString());
                activity.writeKeys(map);
                return false;
            });
            return row(activity, true, edit);
        }
    }

    /** A description of the screen or of the items under it. */
    public static class HelperConfigItem extends ConfigItemType {
        public HelperConfigItem(String key, DataMap config, int text) {
            super(true, key, text);
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            TextView view = text(activity, activity.getString(mTitle), 14, Color.LTGRAY);
            view.setPadding(0, 8, 0, 8);
            return view;
        }
    }

    /** A description of the item right above it. */
    public static class InnerHelperConfigItem extends HelperConfigItem {
        public InnerHelperConfigItem(String key, DataMap config, int text) {
            super(key, config, text);
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            TextView view = text(activity, activity.getString(mTitle), 12, Color.GRAY);
            view.setPadding(16, 0, 0, 8);
            return view;
        }
    }

    /** A button with its own click listener. */
    public static class ButtonConfigItem extends ConfigItemType {
        final View.OnClickListener mListener;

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
            button.setOnClickListener(mListener);
            return row(activity, false, button);
        }
    }

    /** A button running an action; a locked one is marked, and its action tells what it does without premium. */
    public static class ActionConfigItem extends ButtonConfigItem {
        public ActionConfigItem(boolean enabled, int title, Runnable action) {
            super(enabled, "", title, v -> action.run());
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            Button button = new Button(activity);
            button.setText(label(activity));
            button.setOnClickListener(mListener);
            return button;
        }
    }

    /** A list row that acts as a button; locked while premium is not bought. */
    public static class RowButtonConfigItem extends ButtonConfigItem {
        public RowButtonConfigItem(boolean enabled, String key, DataMap config, int title, View.OnClickListener listener) {
            super(enabled, key, title, listener);
        }

        @Override
        View createView(AbstractSettingsActivity activity) {
            TextView view = text(activity, label(activity), 16, Color.WHITE);
            view.setPadding(0, 16, 0, 16);
            if (mEnabled) {
                view.setOnClickListener(mListener);
            }
            return row(activity, false, view);
        }
    }
}
