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
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.IntConsumer;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.InAppPremiumManager;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveArea;
import fr.beldelin.wear.watch.framework.utils.Utils;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.AbstractWatchFaceView;
import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

/**
 * The phone's config screen: header, ad banner while premium is not bought, live preview, presets, then the app's
 * cards (setUpAllPickersImpl) and the framework's card. Each picker writes its key to the config on the data
 * layer, which the preview and the watch listen to. A premium row stays locked while premium is not bought.
 */
public abstract class AbstractWatchFaceCompanionConfigActivity extends Activity {

    /** false when opened from the home-screen widget: the rows that only matter for the watch are left out. */
    public static final String EXTRA_FOR_WATCH = "FOR_WATCH";

    protected boolean mForWatch = true;
    protected boolean mPremium;
    protected LinearLayout mContent;
    protected AbstractWatchFaceView mPreview;
    private String mPath;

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

        TextView header = text(app.getAppName(), 24, true);
        header.setCompoundDrawablesWithIntrinsicBounds(app.getPreviewIcon(), 0, 0, 0);
        header.setCompoundDrawablePadding(24);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mContent.addView(header);
        if (!mPremium) {
            AdView ad = new AdView(this);
            ad.setAdUnitId(app.getAdUnitId());
            ad.loadAd(new AdRequest.Builder().build());
            mContent.addView(ad);
        }
        try {
            mPreview = (AbstractWatchFaceView) app.getWatchFaceViewClass().getConstructor(Context.class, Boolean.class).newInstance(this, false);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(640, 640);
        previewParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContent.addView(mPreview, previewParams);
        FrameLayout presets = new FrameLayout(this);
        presets.setId(View.generateViewId());
        mContent.addView(presets);
        getFragmentManager().beginTransaction().add(presets.getId(), getPresetFragmentInstance()).commit();

        setContentView(scroll);
        WatchFaceUtil.fetchConfigDataMap(this, mPath, this::setUpAllPickersImpl);
    }

    /** The framework's card: whether the watch is found and premium bought. The app calls it after its own cards. */
    protected void setUpAllPickersImpl(DataMap config) {
        CardContainer card = addCard(R.string.titleMore, true);
        String capability = ((AbstractMobileApplication) getApplication()).getWearCapability();
        boolean found = !Wearable.getCapabilityClient(this).getCapability(capability, CapabilityClient.FILTER_REACHABLE).getNodes().isEmpty();
        card.addRow(text(getString(found ? R.string.watchFound : R.string.watchNotFound), 16, false));
        card.addRow(text(getString(mPremium ? R.string.premiumBought : R.string.premiumNotBought), 16, false));
    }

    /*** CARDS ***/

    /** A titled section of rows; tapping the title folds or unfolds them. */
    public static class CardContainer extends LinearLayout {
        final LinearLayout mRows;
        boolean mNoSeparator = true;

        public CardContainer(Context context, String title, boolean expanded) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(Color.WHITE);
            setPadding(24, 16, 24, 16);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setTextColor(Color.rgb(30, 136, 229));
            addView(titleView);
            mRows = new LinearLayout(context);
            mRows.setOrientation(VERTICAL);
            mRows.setVisibility(expanded ? VISIBLE : GONE);
            addView(mRows);
            titleView.setOnClickListener(v -> mRows.setVisibility(mRows.getVisibility() == VISIBLE ? GONE : VISIBLE));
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

    /** A card, folded until its title is tapped; spaced keeps a wide gap above it. */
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
    public void addColor(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, String key, DataMap config, int defColorRes) {
        int[] colors = getResources().getIntArray(arrayRes);
        LinearLayout swatches = new LinearLayout(this);
        for (int color : colors) {
            View swatch = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(72, 72);
            params.rightMargin = 12;
            swatch.setOnClickListener(v -> {
                outline(swatches, colors, color);
                putInt(key, color);
            });
            swatches.addView(swatch, params);
        }
        outline(swatches, colors, config.getInt(key, getResources().getColor(defColorRes)));
        addRow(card, premium, titleRes, descRes, swatches);
    }

    private static void outline(LinearLayout swatches, int[] colors, int chosen) {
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

    public void addSwitch(CardContainer card, boolean premium, int titleRes, int descRes, String key, DataMap config, int def) {
        Switch sw = new Switch(this);
        sw.setChecked(config.getInt(key, def) == 1);
        sw.setOnCheckedChangeListener((button, checked) -> putInt(key, checked ? 1 : 0));
        addRow(card, premium, titleRes, descRes, sw);
    }

    public void addSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        addSpinner(card, premium, titleRes, 0, arrayRes, key, config, def);
    }

    public void addSpinner(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, String key, DataMap config, int def) {
        addRow(card, premium, titleRes, descRes, spinner(Arrays.asList(getResources().getStringArray(arrayRes)), config.getInt(key, def), v -> putInt(key, v)));
    }

    /** A spinner whose entries the runnable fills in. */
    public void addSpinner(CardContainer card, boolean premium, int titleRes, PopulateRunnable populate, String key, DataMap config, int def) {
        populate.run();
        addRow(card, premium, titleRes, 0, spinner(populate.mItems, config.getInt(key, def), v -> putInt(key, v)));
    }

    public void addWidgetSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        addIconSpinner(card, premium, titleRes, arrayRes, R.array.widget_drawable_arrays, key, config.getInt(key, def));
    }

    public void addShortcutSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        addIconSpinner(card, premium, titleRes, arrayRes, R.array.shortcut_drawable_arrays, key, config.getInt(key, def));
    }

    /** A spinner with the icon of the chosen entry beside it. */
    private void addIconSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, int iconsRes, String key, int value) {
        LinearLayout line = new LinearLayout(this);
        ImageView icon = new ImageView(this);
        icon.setBackgroundColor(Color.BLACK);
        icon.setImageDrawable(getResources().obtainTypedArray(iconsRes).getDrawable(value));
        line.addView(icon, new LinearLayout.LayoutParams(72, 72));
        line.addView(spinner(Arrays.asList(getResources().getStringArray(arrayRes)), value, v -> {
            icon.setImageDrawable(getResources().obtainTypedArray(iconsRes).getDrawable(v));
            putInt(key, v);
        }));
        addRow(card, premium, titleRes, 0, line);
    }

    /** A spinner on the entry value; picking another entry hands its index to onPick. */
    private Spinner spinner(List<String> items, int value, IntConsumer onPick) {
        Spinner spinner = new Spinner(this, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        spinner.setSelection(Math.max(0, Math.min(value, items.size() - 1)), false);
        int[] current = {value};
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != current[0]) {
                    current[0] = position;
                    onPick.accept(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    public void addEditText(CardContainer card, boolean premium, int titleRes, String key, DataMap config, int defRes) {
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
                WatchFaceUtil.overwriteKeysInConfigDataMap(AbstractWatchFaceCompanionConfigActivity.this, mPath, keys, null);
            }
        });
        addRow(card, premium, titleRes, 0, edit);
    }

    /** Two hours (0 to 23): from and to. */
    public void addHoursSelector(CardContainer card, String keyFrom, String keyTo, DataMap config, int defFrom, int defTo) {
        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(h + ":00");
        }
        LinearLayout line = new LinearLayout(this);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.addView(text(getString(R.string.hoursFrom), 16, false));
        line.addView(spinner(hours, config.getInt(keyFrom, defFrom), v -> putInt(keyFrom, v)));
        line.addView(text(getString(R.string.hoursTo), 16, false));
        line.addView(spinner(hours, config.getInt(keyTo, defTo), v -> putInt(keyTo, v)));
        addRow(card, false, 0, 0, line);
    }

    /** A spinner stored as a preference of the phone, not sent to the watch. */
    public void addPrefSpinner(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, String prefKey, int def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        addRow(card, premium, titleRes, descRes, spinner(Arrays.asList(getResources().getStringArray(arrayRes)), prefs.getInt(prefKey, def),
                v -> prefs.edit().putInt(prefKey, v).apply()));
    }

    /** A switch stored as a preference; turning it on runs the listener (which opens its screen). */
    public void addSwitchForButton(CardContainer card, boolean premium, int titleRes, int descRes, String prefKey, int def, View.OnClickListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Switch sw = new Switch(this);
        sw.setChecked(prefs.getInt(prefKey, def) == 1);
        sw.setOnCheckedChangeListener((button, checked) -> {
            prefs.edit().putInt(prefKey, checked ? 1 : 0).apply();
            if (checked) {
                listener.onClick(button);
            }
        });
        addRow(card, premium, titleRes, descRes, sw);
    }

    /** A title and a short line; tapping it shows the long description. */
    public void addInfo(CardContainer card, int titleRes, int smallRes, int descRes) {
        addRow(card, false, titleRes, smallRes, null).setOnClickListener(v ->
                new AlertDialog.Builder(this).setTitle(titleRes).setMessage(descRes).setPositiveButton(android.R.string.ok, null).show());
    }

    public void addDescriptor(CardContainer card, int descRes) {
        card.addRow(text(getString(descRes), 14, false));
    }

    /** The Fit sign-in state, and a button that asks for it again. */
    public void addFitConnection(CardContainer card) {
        TextView state = text(fitState(), 14, false);
        addButtonRow(card, R.string.fitTitle, state, R.string.fitConnect, v -> state.setText(fitState()));
    }

    private String fitState() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        return account == null ? getString(R.string.fitNotConnected) : account.getEmail();
    }

    /** Whether the system restricts the app in the background (weather and battery need it), and its settings. */
    public void addBackgroundRestriction(CardContainer card) {
        boolean restricted = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isBackgroundRestricted();
        addButtonRow(card, 0, text(getString(restricted ? R.string.bgRestricted : R.string.bgAllowed), 14, false), R.string.bgSettings,
                v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
    }

    /** Sends the premium state to the watch. */
    public void addSyncPremium(CardContainer card) {
        addButtonRow(card, 0, null, R.string.syncPremiumW, v -> {
            new InAppPremiumManager.SyncNowThread(this).start();
            Toast.makeText(this, mPremium ? R.string.premiumBought : R.string.premiumNotBought, Toast.LENGTH_SHORT).show();
        });
    }

    public void addUpdateWeatherNowButton(CardContainer card) {
        TextView state = text("", 14, false);
        addButtonRow(card, 0, state, R.string.updateWeatherNow, v -> WeatherUpdater.updateAsync(this,
                text -> state.setText(text == null ? getString(R.string.weatherFailed) : text)));
    }

    /** Asks the watch to outline its touch areas for a few seconds. */
    public void addInteractiveAreasButton(CardContainer card) {
        addButtonRow(card, 0, null, R.string.touchAreas, v -> {
            PutDataMapRequest request = PutDataMapRequest.create(mPath + InteractiveArea.PATH_TOUCH_AREAS);
            request.getDataMap().putLong("TIME", System.currentTimeMillis());
            Wearable.getDataClient(this).putDataItem(request.asPutDataRequest());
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
            mItems.addAll(Arrays.asList(mValues));
        }
    }

    /** "None", then each zone of R.array.timezones with its offset: the index is what TIMEZONE stores. */
    public class TimezonePopulateRunnable extends PopulateRunnable {
        @Override
        public void run() {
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
        WatchFaceUtil.overwriteKeysInConfigDataMap(this, mPath, keys, null);
    }

    /** Adds a row: title (marked, and the row locked, when premium is needed and not bought), description, control. */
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
            disable(row);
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

    private static void disable(View view) {
        view.setEnabled(false);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            disable(((ViewGroup) view).getChildAt(i));
        }
    }

    private TextView text(String value, int size, boolean bold) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(bold ? Color.BLACK : Color.DKGRAY);
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return view;
    }
}
