/*
 * Builds the phone's config screen in code: onCreate stacks a header, an ad for unpaid users, a
 * live preview and the presets fragment into one scrolling column, then fetches the stored config,
 * and only when it arrives does setUpAllPickersImpl append cards, so cards always follow the
 * presets. A subclass overrides setUpAllPickersImpl and fills cards with the add helpers; each row
 * takes its starting value from the fetched DataMap and writes changes one key at a time through
 * put, while preference rows keep their value on the phone only. Premium rows are built disabled
 * when the purchase was not found at start.
 */
package fr.beldelin.wear.watch.frameworkmobile.activity.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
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
import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;
import fr.beldelin.wear.watch.frameworkmobile.weather.WeatherUpdater;
import fr.beldelin.wear.watch.frameworkwear.utils.WatchFaceUtil;

/**
 * The phone's config screen: ad while unpaid, preview, presets, then cards of rows that each write their key.
 */
public abstract class AbstractWatchFaceCompanionConfigActivity extends Activity {

    /** false when opened from the home-screen widget: no watch-only rows. */
    public static final String EXTRA_FOR_WATCH = "FOR_WATCH";
    /**
     * The scope asked for when the Fit button is tapped.
     */
    private static final String FIT_SCOPE = "https://www.googleapis.com/auth/fitness.activity.read";

    /**
     * Read from EXTRA_FOR_WATCH in onCreate; an intent without the extra counts as for the watch.
     */
    protected boolean mForWatch = true;
    /**
     * Read once in onCreate; rows built later compare against this value, so a purchase made while
     * the screen is open does not unlock rows already built.
     */
    protected boolean mPremium;
    /**
     * The scrolling column; every card is appended to it in call order, after the header, ad,
     * preview and presets.
     */
    protected LinearLayout mContent;
    private String mPath;

    protected abstract String getInAppPurchasePublicKey();

    protected abstract AbstractPresetFragment getPresetFragmentInstance();

    /*** INITIALIZE METHODS ***/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before any view is created, so every view built below takes this theme.
        setTheme(android.R.style.Theme_Material_Light);
        super.onCreate(savedInstanceState);
        AbstractMobileApplication app = (AbstractMobileApplication) getApplication();
        mForWatch = getIntent().getBooleanExtra(EXTRA_FOR_WATCH, true);
        mPath = app.getFeaturePath();
        InAppPremiumManager.connect(this, getInAppPurchasePublicKey());
        mPremium = InAppPremiumManager.isPremium(this);

        ScrollView scroll = new ScrollView(this);
        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mContent);
        TextView header = text(app.getAppName(), true);
        header.setCompoundDrawablesWithIntrinsicBounds(app.getPreviewIcon(), 0, 0, 0);
        mContent.addView(header);
        // Unpaid users get an ad view between the header and the preview.
        if (!mPremium) {
            AdView ad = new AdView(this);
            ad.setAdUnitId(app.getAdUnitId());
            mContent.addView(ad);
        }
        // The preview is built as a non-widget view, so it listens for config changes and redraws
        // as rows write keys; it is sized 640 by 640 pixels.
        mContent.addView(app.newWatchFaceView(this, false), 640, 640);
        LinearLayout presets = new LinearLayout(this);
        // The container needs an id for the fragment transaction to place the presets fragment in
        // it.
        presets.setId(View.generateViewId());
        mContent.addView(presets);
        getFragmentManager().beginTransaction().add(presets.getId(), getPresetFragmentInstance()).commit();
        setContentView(scroll);
        // The cards are built only when the stored config comes back, from the map passed to
        // setUpAllPickersImpl.
        WatchFaceUtil.fetchConfigDataMap(this, mPath, this::setUpAllPickersImpl);
    }

    /**
     * Base version of the cards hook; it adds a More card telling whether a reachable node offers
     * the watch face's capability (at least one node found) and whether premium was bought.
     */
    protected void setUpAllPickersImpl(DataMap config) {
        CardContainer card = addCard(R.string.titleMore, true);
        String capability = ((AbstractMobileApplication) getApplication()).getWearCapability();
        boolean found = !Wearable.getCapabilityClient(this).getCapability(capability, CapabilityClient.FILTER_REACHABLE).getNodes().isEmpty();
        card.addRow(text(getString(found ? R.string.watchFound : R.string.watchNotFound), false));
        card.addRow(text(getString(mPremium ? R.string.premiumBought : R.string.premiumNotBought), false));
    }

    /*** CARDS ***/

    /** A titled section of rows; tapping the title folds or unfolds them. */
    public static class CardContainer extends LinearLayout {
        /**
         * Holds the rows, so folding hides all of them while the title stays visible.
         */
        final LinearLayout mRows;
        /**
         * Starts true, so the first row of a card gets no top gap.
         */
        boolean mNoSeparator = true;

        public CardContainer(Context context, String title, boolean expanded) {
            super(context);
            setOrientation(VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            addView(titleView);
            mRows = new LinearLayout(context);
            mRows.setOrientation(VERTICAL);
            mRows.setVisibility(expanded ? VISIBLE : GONE);
            addView(mRows);
            // Each tap on the title flips the rows between shown and gone.
            titleView.setOnClickListener(v -> mRows.setVisibility(mRows.getVisibility() == VISIBLE ? GONE : VISIBLE));
        }

        /** Adds a row, spaced from the one above unless forceNoSeparator was called just before. */
        public void addRow(View row) {
            // setPadding replaces any padding the row had with a 24 pixel top gap, except right
            // after creation or forceNoSeparator.
            row.setPadding(0, mNoSeparator ? 0 : 24, 0, 0);
            mNoSeparator = false;
            mRows.addView(row);
        }
    }

    protected CardContainer addCard(int titleRes, boolean spaced) {
        return addCard(titleRes, spaced, false);
    }

    /** A card, folded unless expanded; spaced keeps a wide gap above it. */
    protected CardContainer addCard(int titleRes, boolean spaced, boolean expanded) {
        CardContainer card = new CardContainer(this, getString(titleRes), expanded);
        // A top gap of 32 pixels when spaced, 8 otherwise.
        card.setPadding(0, spaced ? 32 : 8, 0, 0);
        mContent.addView(card);
        return card;
    }

    public void forceNoSeparator(CardContainer card) {
        // Only the next addRow call is affected, since addRow clears the flag again.
        card.mNoSeparator = true;
    }

    /*** ROWS ***/

    public void addColor(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int defColorRes) {
        addColor(card, premium, titleRes, 0, arrayRes, key, config, defColorRes);
    }

    public void addColor(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, String key, DataMap config, int defColorRes) {
        int[] colors = getResources().getIntArray(arrayRes);
        LinearLayout swatches = new LinearLayout(this);
        swatches.setBackgroundColor(Color.BLACK);
        swatches.setPadding(12, 12, 12, 12);
        // Shows the chosen colour at full opacity and the others at 0.3; a stored colour missing
        // from the array leaves all swatches dimmed, and duplicate entries light up together.
        IntConsumer choose = chosen -> {
            for (int i = 0; i < colors.length; i++) {
                swatches.getChildAt(i).setAlpha(colors[i] == chosen ? 1 : 0.3f);
            }
        };
        for (int color : colors) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                choose.accept(color);
                // The colour int itself is written, not its index in the array.
                put(key, color);
            });
            swatches.addView(swatch, 72, 72);
        }
        // The stored colour, or the default colour resource when the key is missing, is
        // highlighted at once.
        choose.accept(config.getInt(key, getResources().getColor(defColorRes)));
        addRow(card, premium, titleRes, descRes, swatches);
    }

    public void addSwitch(CardContainer card, boolean premium, int titleRes, String key, DataMap config, int def) {
        addSwitch(card, premium, titleRes, 0, key, config, def);
    }

    public void addSwitch(CardContainer card, boolean premium, int titleRes, int descRes, String key, DataMap config, int def) {
        // Checked only when the stored value is 1; toggling writes 1 or 0.
        addRow(card, premium, titleRes, descRes, toggle(config.getInt(key, def), (button, checked) -> put(key, checked ? 1 : 0)));
    }

    public void addSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        addSpinner(card, premium, titleRes, 0, arrayRes, key, config, def);
    }

    public void addSpinner(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, String key, DataMap config, int def) {
        // The index of the chosen entry is what gets stored under the key.
        addRow(card, premium, titleRes, descRes, spinner(Arrays.asList(getResources().getStringArray(arrayRes)), config.getInt(key, def), v -> put(key, v)));
    }

    public void addSpinner(CardContainer card, boolean premium, int titleRes, SpinnerPopulateRunnable populate, String key, DataMap config, int def) {
        // Run before its entries are read: values given to its constructor come first, then
        // whatever run adds.
        populate.run();
        addRow(card, premium, titleRes, 0, spinner(populate.mItems, config.getInt(key, def), v -> put(key, v)));
    }

    public void addWidgetSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        // Builds the same spinner as addSpinner, storing the index of the chosen widget type.
        addSpinner(card, premium, titleRes, arrayRes, key, config, def);
    }

    public void addShortcutSpinner(CardContainer card, boolean premium, int titleRes, int arrayRes, String key, DataMap config, int def) {
        // Builds the same spinner as addSpinner, storing the index of the chosen shortcut type.
        addSpinner(card, premium, titleRes, arrayRes, key, config, def);
    }

    public void addEditText(CardContainer card, boolean premium, int titleRes, String key, DataMap config, int defRes) {
        EditText edit = new EditText(this);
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
                // Every change of the text writes the whole current text under the key.
                put(key, s.toString());
            }
        });
        addRow(card, premium, titleRes, 0, edit);
    }

    public void addHoursSelector(CardContainer card, String keyFrom, String keyTo, DataMap config, int defFrom, int defTo) {
        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            // Entries run from 0:00 to 23:00, so the stored index equals the hour.
            hours.add(h + ":00");
        }
        LinearLayout line = new LinearLayout(this);
        line.addView(text(getString(R.string.hoursFrom), false));
        line.addView(spinner(hours, config.getInt(keyFrom, defFrom), v -> put(keyFrom, v)));
        line.addView(text(getString(R.string.hoursTo), false));
        line.addView(spinner(hours, config.getInt(keyTo, defTo), v -> put(keyTo, v)));
        // The hours line has no title and is never locked as premium.
        addRow(card, false, 0, 0, line);
    }

    /**
     * The index goes to the phone's own preferences, not to the watch face's config.
     */
    public void addPrefSpinner(CardContainer card, boolean premium, int titleRes, int descRes, int arrayRes, String prefKey, int def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        addRow(card, premium, titleRes, descRes, spinner(Arrays.asList(getResources().getStringArray(arrayRes)), prefs.getInt(prefKey, def),
                v -> prefs.edit().putInt(prefKey, v).apply()));
    }

    /** A switch stored as a preference; turning it on runs the listener. */
    public void addSwitchForButton(CardContainer card, boolean premium, int titleRes, int descRes, String prefKey, int def, View.OnClickListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Turning the switch off only stores 0; the listener runs only when it is turned on.
        addRow(card, premium, titleRes, descRes, toggle(prefs.getInt(prefKey, def), (button, checked) -> {
            prefs.edit().putInt(prefKey, checked ? 1 : 0).apply();
            if (checked) {
                listener.onClick(button);
            }
        }));
    }

    public void addInfo(CardContainer card, int titleRes, int smallRes, int descRes) {
        // A row without control: smallRes is its description, and a tap on it opens a dialog with
        // the full text.
        addRow(card, false, titleRes, smallRes, null).setOnClickListener(v ->
                new AlertDialog.Builder(this).setTitle(titleRes).setMessage(descRes).show());
    }

    public void addDescriptor(CardContainer card, int descRes) {
        card.addRow(text(getString(descRes), false));
    }

    /** The Fit sign-in state, and a button that asks to sign in for Fit's activity data, then shows the state. */
    public void addFitConnection(CardContainer card) {
        TextView state = text("", false);
        View.OnClickListener check = v -> {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            state.setText(account == null ? getString(R.string.fitNotConnected) : account.getEmail());
        };
        // Run once at build time so the state shows before any tap.
        check.onClick(null);
        addButtonRow(card, R.string.fitTitle, state, R.string.fitConnect, v -> {
            // Asks for the Fit scope with request code 1, then reads the last signed-in account
            // again to refresh the state text.
            GoogleSignIn.requestPermissions(this, 1, GoogleSignIn.getLastSignedInAccount(this), new Scope(FIT_SCOPE));
            check.onClick(v);
        });
    }

    /** Whether the system restricts the app in the background (weather and battery need it). */
    public void addBackgroundRestriction(CardContainer card) {
        // Read once when the row is built; the text is not refreshed on return from the settings
        // screen.
        boolean restricted = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isBackgroundRestricted();
        addButtonRow(card, 0, text(getString(restricted ? R.string.bgRestricted : R.string.bgAllowed), false), R.string.bgSettings,
                v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
    }

    public void addSyncPremium(CardContainer card) {
        // Each tap starts a new thread that writes the premium state for the watch.
        addButtonRow(card, 0, null, R.string.syncPremiumW, v -> new InAppPremiumManager.SyncNowThread(this).start());
    }

    public void addUpdateWeatherNowButton(CardContainer card) {
        // Starts a weather update with a callback that does nothing.
        addButtonRow(card, 0, null, R.string.updateWeatherNow, v -> WeatherUpdater.updateAsync(this, () -> { }));
    }

    public void addInteractiveAreasButton(CardContainer card) {
        addButtonRow(card, 0, null, R.string.touchAreas, v -> {
            PutDataMapRequest request = PutDataMapRequest.create(mPath + InteractiveArea.PATH_TOUCH_AREAS);
            // The timestamp makes each tap's item differ from the last, so the watch sees a change
            // even when the button is tapped again.
            request.getDataMap().putLong("TIME", System.currentTimeMillis());
            Wearable.getDataClient(this).putDataItem(request.asPutDataRequest());
        });
    }

    /*** POPULATE RUNNABLES ***/

    /** The given entries of a spinner; a subclass fills them in when run. */
    public static class SpinnerPopulateRunnable implements Runnable {
        /**
         * Filled by the constructor's values and then by run, and read by addSpinner once run has
         * been called.
         */
        protected final List<String> mItems = new ArrayList<>();

        public SpinnerPopulateRunnable(String... values) {
            mItems.addAll(Arrays.asList(values));
        }

        @Override
        public void run() {
        }
    }

    /** "None", then each zone of R.array.timezones with its offset: the index is what TIMEZONE stores. */
    public class TimezonePopulateRunnable extends SpinnerPopulateRunnable {
        @Override
        public void run() {
            // The none entry comes first, so index n means entry n-1 of R.array.timezones, as
            // getSecondTimezone reads it.
            mItems.add(getString(R.string.timezone1));
            for (String id : getResources().getStringArray(R.array.timezones)) {
                mItems.add(Utils.displayTimeZone(TimeZone.getTimeZone(id)));
            }
        }
    }

    /*** HELPERS ***/

    /** Writes one key (an int, or text) to the watch face's config. */
    private void put(String key, Object value) {
        DataMap keys = new DataMap();
        // Integer values are stored as ints; any other value is cast to String.
        if (value instanceof Integer) {
            keys.putInt(key, (Integer) value);
        } else {
            keys.putString(key, (String) value);
        }
        // Only the given key is written; the other keys of the stored config are left to
        // overwriteKeysInConfigDataMap.
        WatchFaceUtil.overwriteKeysInConfigDataMap(this, mPath, keys, null);
    }

    private Switch toggle(int value, CompoundButton.OnCheckedChangeListener listener) {
        Switch sw = new Switch(this);
        // Checked only when the value is 1.
        sw.setChecked(value == 1);
        sw.setOnCheckedChangeListener(listener);
        return sw;
    }

    /** Picking another entry than the current one hands its index to onPick. */
    private Spinner spinner(List<String> items, int value, IntConsumer onPick) {
        Spinner spinner = new Spinner(this, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        // current starts at the stored index, so the selection event fired at that index does
        // nothing: with 2 stored, a call at 2 is ignored, while picking 4 sets current to 4 and
        // passes 4 to onPick.
        spinner.setSelection(value, false);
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

    /** A row: title, description, control; a premium row is marked and locked while unpaid. */
    private View addRow(CardContainer card, boolean premium, int titleRes, int descRes, View control) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        // A premium row is locked only while premium was not found at start.
        boolean locked = premium && !mPremium;
        if (titleRes != 0) {
            // A locked row's title gets the premium tag appended in parentheses.
            row.addView(text(getString(titleRes) + (locked ? " (" + getString(R.string.premiumTag) + ")" : ""), true));
        }
        if (descRes != 0) {
            row.addView(text(getString(descRes), false));
        }
        if (control != null) {
            row.addView(control);
        }
        if (locked) {
            // Disables the row and every view nested in it, so a locked control cannot write its
            // key.
            disable(row);
        }
        card.addRow(row);
        return row;
    }

    private void addButtonRow(CardContainer card, int titleRes, TextView state, int buttonRes, View.OnClickListener listener) {
        LinearLayout line = new LinearLayout(this);
        if (state != null) {
            line.addView(state);
        }
        Button button = new Button(this);
        button.setText(buttonRes);
        button.setOnClickListener(listener);
        line.addView(button);
        addRow(card, false, titleRes, 0, line);
    }

    private static void disable(View view) {
        view.setEnabled(false);
        // The loop runs only for view groups, so a plain view stops the recursion after disabling
        // itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            disable(((ViewGroup) view).getChildAt(i));
        }
    }

    private TextView text(String value, boolean bold) {
        TextView view = new TextView(this);
        view.setText(value);
        // Bold text is used for titles at 16 sp, plain text for the rest at 14 sp.
        view.setTextSize(bold ? 16 : 14);
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return view;
    }
}
