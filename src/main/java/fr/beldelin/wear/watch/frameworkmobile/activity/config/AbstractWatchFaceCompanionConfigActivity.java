package fr.beldelin.wear.watch.frameworkmobile.activity.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveArea;
import fr.beldelin.wear.watch.framework.utils.Utils;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.AbstractWatchFaceView;
import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;

/**
 * The phone's config screen: a header, the ad banner while premium is not bought, the live preview, the presets,
 * then the cards of pickers the app adds in setUpAllPickersImpl and the framework's own card. Each picker writes
 * its key to the config on the data layer, which the preview and the watch listen to.
 */
public abstract class AbstractWatchFaceCompanionConfigActivity extends Activity {

    /** false when opened from the home-screen widget: the rows that only matter for the watch are left out. */
    public static final String EXTRA_FOR_WATCH = "FOR_WATCH";

    protected boolean mForWatch = true;
    protected boolean mPremium;
    protected LinearLayout mContent;
    protected AbstractWatchFaceView mPreview;
    protected AdView mAdView;
    private String mPath;

    /*** TO IMPLEMENT ***/

    protected abstract String getInAppPurchasePublicKey();

    protected abstract AbstractPresetFragment getPresetFragmentInstance();

    /*** INITIALIZE METHODS ***/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rows are built for a light theme, whatever theme the host gives.
        setTheme(android.R.style.Theme_Material_Light);
        super.onCreate(savedInstanceState);
        AbstractMobileApplication app = (AbstractMobileApplication) getApplication();
        mForWatch = getIntent().getBooleanExtra(EXTRA_FOR_WATCH, true);
        mPath = app.getFeaturePath();
        InAppPremiumManager.connect(this, getInAppPurchasePublicKey());
        mPremium = InAppPremiumManager.isPremium(this);
        setTitle(app.getAppName());

        ScrollView scroll = new ScrollView(this);
        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(24, 24, 24, 24);
        mContent.setBackgroundColor(Color.rgb(238, 238, 238));
        scroll.addView(mContent);

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(this);
        icon.setImageResource(app.getPreviewIcon());
        header.addView(icon, new LinearLayout.LayoutParams(96, 96));
        header.addView(text(app.getAppName(), 24, true));
        mContent.addView(header);

        if (!mPremium) {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(app.getAdUnitId());
            mAdView.loadAd(new AdRequest.Builder().build());
            mContent.addView(mAdView);
        }

        try {
            mPreview = (AbstractWatchFaceView) app.getWatchFaceViewClass().getConstructor(Context.class, Boolean.class).newInstance(this, false);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(640, 640);
        previewParams.gravity = Gravity.CENTER_HORIZONTAL;
        previewParams.topMargin = 24;
        mContent.addView(mPreview, previewParams);

        FrameLayout presets = new FrameLayout(this);
        presets.setId(View.generateViewId());
        mContent.addView(presets);
        getFragmentManager().beginTransaction().add(presets.getId(), getPresetFragmentInstance()).commit();

        setContentView(scroll);
        WatchFaceUtil.fetchConfigDataMap(this, mPath, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                setUpAllPickersImpl(config);
            }
        });
    }

    /** Adds the app's cards; the app calls this last, so the framework's card comes after its own. */
    protected void setUpAllPickersImpl(DataMap config) {
        CardContainer card = addCard(R.string.titleMore, true);
        AbstractMobileApplication app = (AbstractMobileApplication) getApplication();
        boolean watchFound = !Wearable.getCapabilityClient(this).getCapability(app.getWearCapability(), CapabilityClient.FILTER_REACHABLE).getNodes().isEmpty();
        card.addRow(text(getString(watchFound ? R.string.watchFound : R.string.watchNotFound), 16, false));
        card.addRow(text(getString(mPremium ? R.string.premiumBought : R.string.premiumNotBought), 16, false));
    }

    /*** CARDS ***/

    /** A titled section of rows; tapping the title folds or unfolds it. */
    public static class CardContainer extends LinearLayout {
        public final LinearLayout mRows;
        boolean mNoSeparator = true;

        public CardContainer(Context context, String title, boolean expanded) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(Color.WHITE);
            setElevation(4);
            setPadding(24, 16, 24, 16);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.rgb(30, 136, 229));
            addView(titleView);
            mRows = new LinearLayout(context);
            mRows.setOrientation(VERTICAL);
            mRows.setVisibility(expanded ? VISIBLE : GONE);
            addView(mRows);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRows.setVisibility(mRows.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            });
        }

        /** Adds a row below a thin line, unless forceNoSeparator was called just before. */
        public void addRow(View row) {
            if (!mNoSeparator) {
                View line = new View(getContext());
                line.setBackgroundColor(Color.LTGRAY);
                mRows.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
            }
            mNoSeparator = false;
            row.setPadding(0, 12, 0, 12);
            mRows.addView(row);
        }
    }

    /** A card whose rows are folded until its title is tapped; spaced tells if it keeps a gap above it. */
    protected CardContainer addCard(int titleRes, boolean spaced) {
        return addCard(titleRes, spaced, false);
    }

    protected CardContainer addCard(int titleRes, boolean spaced, boolean expanded) {
        CardContainer card = new CardContainer(this, getString(titleRes), expanded);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = spaced ? 32 : 8;
        mContent.addView(card, params);
        return card;
    }

    public void forceNoSeparator(CardContainer card) {
        card.mNoSeparator = true;
    }

    /*** ROWS ***/

    public void addColor(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int defColorRes) {
        addColor(card, premium, titleRes, 0, arrayRes, key, config, defColorRes);
    }

    /** A row of colour swatches; the chosen one is outlined. */
    public void addColor(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, final String key, DataMap config, int defColorRes) {
        final int[] colors = getResources().getIntArray(arrayRes);
        final int[] current = {config.getInt(key, getResources().getColor(defColorRes))};
        final LinearLayout swatches = new LinearLayout(this);
        for (final int color : colors) {
            View swatch = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(72, 72);
            params.rightMargin = 12;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current[0] = color;
                    outlineSwatches(swatches, colors, color);
                    putInt(key, color);
                }
            });
            swatches.addView(swatch, params);
        }
        outlineSwatches(swatches, colors, current[0]);
        addRow(card, premium, titleRes, descRes, swatches);
    }

    private void outlineSwatches(LinearLayout swatches, int[] colors, int chosen) {
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(colors[i]);
            shape.setStroke(colors[i] == chosen ? 8 : 2, colors[i] == chosen ? Color.BLACK : Color.GRAY);
            swatches.getChildAt(i).setBackground(shape);
        }
    }

    public void addSwitch(CardContainer card, boolean premium, int titleRes, String key, DataMap config, int def) {
        addSwitch(card, premium, titleRes, 0, key, config, def);
    }

    public void addSwitch(CardContainer card, boolean premium, int titleRes, int descRes, final String key, DataMap config, int def) {
        Switch sw = new Switch(this);
        sw.setChecked(config.getInt(key, def) == 1);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                putInt(key, isChecked ? 1 : 0);
            }
        });
        addRow(card, premium, titleRes, descRes, sw);
    }

    public void addSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        addSpinner(card, premium, titleRes, 0, arrayRes, key, config, def);
    }

    public void addSpinner(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, String key, DataMap config, int def) {
        addRow(card, premium, titleRes, descRes, configSpinner(asList(getResources().getStringArray(arrayRes)), key, config.getInt(key, def), null));
    }

    /** A spinner whose entries the runnable fills in. */
    public void addSpinner(CardContainer card, boolean premium, int titleRes, PopulateRunnable populate, String key, DataMap config, int def) {
        populate.run();
        addRow(card, premium, titleRes, 0, configSpinner(populate.mItems, key, config.getInt(key, def), null));
    }

    public void addWidgetSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        addIconSpinner(card, premium, titleRes, arrayRes, R.array.widget_drawable_arrays, key, config, def);
    }

    public void addShortcutSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        addIconSpinner(card, premium, titleRes, arrayRes, R.array.shortcut_drawable_arrays, key, config, def);
    }

    /** A spinner with the icon of the chosen entry beside it. */
    private void addIconSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, int iconsRes, String key, DataMap config, int def) {
        LinearLayout line = new LinearLayout(this);
        line.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(this);
        icon.setBackgroundColor(Color.BLACK);
        line.addView(icon, new LinearLayout.LayoutParams(72, 72));
        line.addView(configSpinner(asList(getResources().getStringArray(arrayRes)), key, config.getInt(key, def), icon));
        icon.setImageDrawable(getResources().obtainTypedArray(iconsRes).getDrawable(config.getInt(key, def)));
        icon.setTag(iconsRes);
        addRow(card, premium, titleRes, 0, line);
    }

    private Spinner configSpinner(List<String> items, final String key, int value, final ImageView icon) {
        final int[] current = {value};
        final Spinner spinner = spinner(items, value);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != current[0]) {
                    current[0] = position;
                    if (icon != null) {
                        icon.setImageDrawable(getResources().obtainTypedArray((Integer) icon.getTag()).getDrawable(position));
                    }
                    putInt(key, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    private Spinner spinner(List<String> items, int value) {
        Spinner spinner = new Spinner(this, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        spinner.setSelection(Math.max(0, Math.min(value, items.size() - 1)), false);
        return spinner;
    }

    public void addEditText(CardContainer card, boolean premium, int titleRes, final String key, DataMap config, int defRes) {
        EditText edit = new EditText(this);
        edit.setSingleLine();
        edit.setText(config.getString(key, getString(defRes)));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DataMap keys = new DataMap();
                keys.putString(key, s.toString());
                putKeys(keys);
            }
        });
        addRow(card, premium, titleRes, 0, edit);
    }

    /** Two hour pickers (0 to 23): from and to. */
    public void addHoursSelector(CardContainer card, String keyFrom, String keyTo, DataMap config, int defFrom, int defTo) {
        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(String.format("%02d:00", h));
        }
        LinearLayout line = new LinearLayout(this);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.addView(text(getString(R.string.hoursFrom), 16, false));
        line.addView(configSpinner(hours, keyFrom, config.getInt(keyFrom, defFrom), null));
        line.addView(text(getString(R.string.hoursTo), 16, false));
        line.addView(configSpinner(hours, keyTo, config.getInt(keyTo, defTo), null));
        addRow(card, false, 0, 0, line);
    }

    /** A spinner stored as a preference of the phone, not sent to the watch. */
    public void addPrefSpinner(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, final String prefKey, int def) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Spinner spinner = spinner(asList(getResources().getStringArray(arrayRes)), prefs.getInt(prefKey, def));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefs.edit().putInt(prefKey, position).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addRow(card, premium, titleRes, descRes, spinner);
    }

    /** A switch stored as a preference; turning it on runs the listener (which opens its screen). */
    public void addSwitchForButton(CardContainer card, boolean premium, int titleRes, int descRes, final String prefKey, int def, final View.OnClickListener listener) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Switch sw = new Switch(this);
        sw.setChecked(prefs.getInt(prefKey, def) == 1);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putInt(prefKey, isChecked ? 1 : 0).apply();
                if (isChecked) {
                    listener.onClick(buttonView);
                }
            }
        });
        addRow(card, premium, titleRes, descRes, sw);
    }

    /** A title and a short line; tapping it shows the long description. */
    public void addInfo(CardContainer card, final int titleRes, int smallRes, final int descRes) {
        View row = addRow(card, false, titleRes, smallRes, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(v.getContext()).setTitle(titleRes).setMessage(descRes).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public void addDescriptor(CardContainer card, int descRes) {
        card.addRow(text(getString(descRes), 14, false));
    }

    /** The Fit sign-in state, and a button that asks for it again. */
    public void addFitConnection(CardContainer card) {
        final TextView state = text(fitState(), 14, false);
        addButtonRow(card, R.string.fitTitle, state, R.string.fitConnect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setText(fitState());
            }
        });
    }

    private String fitState() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        return account == null ? getString(R.string.fitNotConnected) : account.getEmail();
    }

    /** Whether the system restricts the app in the background (weather and battery need it), and its settings. */
    public void addBackgroundRestriction(CardContainer card) {
        boolean restricted = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isBackgroundRestricted();
        addButtonRow(card, 0, text(getString(restricted ? R.string.bgRestricted : R.string.bgAllowed), 14, false), R.string.bgSettings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
        });
    }

    /** Sends the premium state to the watch. */
    public void addSyncPremium(CardContainer card) {
        addButtonRow(card, 0, null, R.string.syncPremiumW, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InAppPremiumManager.SyncNowThread(v.getContext()).start();
                Toast.makeText(v.getContext(), mPremium ? R.string.premiumBought : R.string.premiumNotBought, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addUpdateWeatherNowButton(CardContainer card) {
        final TextView state = text("", 14, false);
        addButtonRow(card, 0, state, R.string.updateWeatherNow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherUpdater.updateAsync(v.getContext(), new WeatherUpdater.Callback() {
                    @Override
                    public void onWeather(String text) {
                        state.setText(text == null ? getString(R.string.weatherFailed) : text);
                    }
                });
            }
        });
    }

    /** Asks the watch to outline its touch areas for a few seconds. */
    public void addInteractiveAreasButton(CardContainer card) {
        addButtonRow(card, 0, null, R.string.touchAreas, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PutDataMapRequest request = PutDataMapRequest.create(mPath + InteractiveArea.PATH_TOUCH_AREAS);
                request.getDataMap().putLong("TIME", System.currentTimeMillis());
                Wearable.getDataClient(v.getContext()).putDataItem(request.asPutDataRequest());
            }
        });
    }

    /*** POPULATE RUNNABLES ***/

    /** Fills the entries of a spinner when run. */
    public abstract static class PopulateRunnable implements Runnable {
        protected final List<String> mItems = new ArrayList<>();
    }

    public static class SpinnerPopulateRunnable extends PopulateRunnable {
        private final String[] mValues;

        public SpinnerPopulateRunnable(String[] values) {
            mValues = values;
        }

        @Override
        public void run() {
            mItems.clear();
            mItems.addAll(asList(mValues));
        }
    }

    /** "None", then each zone of R.array.timezones with its offset: the index is what TIMEZONE stores. */
    public class TimezonePopulateRunnable extends PopulateRunnable {
        @Override
        public void run() {
            mItems.clear();
            mItems.add(getString(R.string.timezone1));
            for (String id : getResources().getStringArray(R.array.timezones)) {
                mItems.add(id + " " + Utils.displayTimeZone(TimeZone.getTimeZone(id)));
            }
        }
    }

    /*** HELPERS ***/

    /** Writes one int key to the watch face's config. */
    protected void putInt(String key, int value) {
        DataMap keys = new DataMap();
        keys.putInt(key, value);
        putKeys(keys);
    }

    protected void putKeys(DataMap keys) {
        WatchFaceUtil.overwriteKeysInConfigDataMap(this, mPath, keys, null);
    }

    /** Adds a row: title (marked and locked when premium is needed and not bought), description, control. */
    private View addRow(CardContainer card, boolean premium, int titleRes, int descRes, View control) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        boolean locked = premium && !mPremium;
        if (titleRes != 0) {
            row.addView(text(getString(titleRes) + (locked ? " (" + getString(R.string.premiumTag) + ")" : ""), 16, true));
        }
        if (descRes != 0) {
            row.addView(text(getString(descRes), 14, false));
        }
        if (control != null) {
            row.addView(control);
        }
        if (locked) {
            setEnabled(row, false);
            row.setAlpha(0.5f);
        }
        card.addRow(row);
        return row;
    }

    private void addButtonRow(CardContainer card, int titleRes, TextView state, int buttonRes, View.OnClickListener listener) {
        LinearLayout line = new LinearLayout(this);
        line.setGravity(Gravity.CENTER_VERTICAL);
        if (state != null) {
            line.addView(state, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Button button = new Button(this);
        button.setText(buttonRes);
        button.setOnClickListener(listener);
        line.addView(button);
        addRow(card, false, titleRes, 0, line);
    }

    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    private TextView text(String value, int size, boolean bold) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(bold ? Color.BLACK : Color.DKGRAY);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    private static List<String> asList(String[] values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }
}
