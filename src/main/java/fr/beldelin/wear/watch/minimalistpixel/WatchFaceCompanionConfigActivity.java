/*
 * Builds the companion settings screen as a fixed sequence of cards, each filled with colour
 * pickers, switches, spinners and buttons bound to configuration keys. Every picker receives the
 * incoming DataMap and a default value. mForWatch decides whether the watch-only rows and cards
 * are added at all. The in-app purchase key comes from the split parts in WatchFaceConfig, and
 * presets come from PresetFragment.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.common.WatchFaceConfig;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Utils;
import fr.beldelin.wear.watch.frameworkmobile.activity.config.AbstractWatchFaceCompanionConfigActivity;
import fr.beldelin.wear.watch.frameworkmobile.activity.maps.MapsActivity;
import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;

public class WatchFaceCompanionConfigActivity extends AbstractWatchFaceCompanionConfigActivity {
    @Override
    protected String getInAppPurchasePublicKey() {
        // Joins the parts in order 1, 2, 3; swapping them would give a different key string.
        return WatchFaceConfig.base64EncodedPublicKey1 + WatchFaceConfig.base64EncodedPublicKey2 + WatchFaceConfig.base64EncodedPublicKey3;
    }

    @Override
    protected AbstractPresetFragment getPresetFragmentInstance() {
        // A new PresetFragment is created on each call rather than reused.
        return new PresetFragment();
    }

    @Override
    protected void setUpAllPickersImpl(DataMap config) {

        // Cards appear in the order they are added, so moving an addCard call reorders the screen.
        CardContainer card = addCard(R.string.titleVisual, false, true);
        // The last argument is a colour resource used as the default; the main text and the date
        // both default to R.color.digital.
        addColor(card, false, R.string.mainColor, R.array.color_main_array, WatchFaceConfig.KEY_DIGIT_TEXT_COLOR, config, R.color.digital);
        addColor(card, false, R.string.widgetA, R.array.color_main_array, WatchFaceConfig.KEY_WIDGET_A_COLOR, config, R.color.blue600_color_widgets_center);
        addColor(card, false, R.string.widgetB, R.array.color_main_array, WatchFaceConfig.KEY_WIDGET_B_COLOR, config, R.color.amber400_color_widgets_border);
        addColor(card, false, R.string.widgetC, R.array.color_main_array, WatchFaceConfig.KEY_WIDGET_C_COLOR, config, R.color.green600_color_widgets_center);
        addColor(card, false, R.string.widgetD, R.array.color_main_array, WatchFaceConfig.KEY_WIDGET_D_COLOR, config, R.color.red600_color_widgets_center);
        addColor(card, false, R.string.dateColor, R.array.color_main_array, WatchFaceConfig.KEY_DATE_COLOR, config, R.color.digital);
        addColor(card, false, R.string.batteryColor, R.array.color_main_array, WatchFaceConfig.KEY_BATT_COLOR, config, R.color.lightblue400_color_widgets_border);

        // The final integer is the switch default; LOGO starts on (1), the others start off (0).
        addSwitch(card, false, R.string.ph_hand2, WatchFaceConfig.KEY_TYPE2, config, 0);
        addSwitch(card, false, R.string.pictIdx, WatchFaceConfig.KEY_LOGO, config, 1);
        addSwitch(card, false, R.string.hideBattW, "WIDGET_HIDE_BATTERY_W", config, 0);
        addSwitch(card, false, R.string.hideBattM, "WIDGET_HIDE_BATTERY_M", config, 0);

        card = addCard(R.string.titleWidgets, true, true);
        // The widget type spinners, the extra-data info, the fitness connection and the
        // complication switches exist only when mForWatch is set; otherwise this card holds just
        // the background restriction row.
        if (mForWatch) {
            // The last argument is the default widget type, also its index into
            // R.array.widget_arrays. A and D start out showing the same widget.
            addWidgetSpinner(card, true, R.string.widgetA, R.array.widget_arrays, WatchFaceConfig.KEY_WIDGET_A, config, InteractiveAreaWidget.TYPE_STEPS);
            addWidgetSpinner(card, true, R.string.widgetB, R.array.widget_arrays, WatchFaceConfig.KEY_WIDGET_B, config, InteractiveAreaWidget.TYPE_WEATHER);
            addWidgetSpinner(card, true, R.string.widgetC, R.array.widget_arrays, WatchFaceConfig.KEY_WIDGET_C, config, InteractiveAreaWidget.TYPE_HEART_RATE);
            addWidgetSpinner(card, true, R.string.widgetD, R.array.widget_arrays, WatchFaceConfig.KEY_WIDGET_D, config, InteractiveAreaWidget.TYPE_STEPS);
            addInfo(card, R.string.moreData, R.string.moreDataSmall, R.string.moreDataDesc);
            addFitConnection(card);
            addSwitch(card, true, R.string.tintComplication, R.string.tintComplicationDesc, "WIDGET_COMPLICATION_TINT", config, 0);
            addSwitch(card, true, R.string.hideComplication, R.string.hideComplicationDesc, "WIDGET_COMPLICATION_HIDE", config, 0);
        }
        // Added outside the mForWatch check, so it appears in both modes.
        addBackgroundRestriction(card);


        // In non-watch mode this card contains only the SHORTCUT_HIDE switch.
        card = addCard(R.string.titleShortcuts, true, true);
        if (mForWatch) {
            addDescriptor(card, R.string.shortcutsDesc);
            // The last argument is the default selection for each corner: 0, 4, 3 and 8
            // respectively.
            addShortcutSpinner(card, true, R.string.shortcutTLeft, R.array.shortcut_arrays, WatchFaceConfig.KEY_SHORTCUT_TLEFT, config, 0);
            addShortcutSpinner(card, true, R.string.shortcutTRight, R.array.shortcut_arrays, WatchFaceConfig.KEY_SHORTCUT_TRIGHT, config, 4);
            addShortcutSpinner(card, true, R.string.shortcutBLeft, R.array.shortcut_arrays, WatchFaceConfig.KEY_SHORTCUT_BLEFT, config, 3);
            addShortcutSpinner(card, true, R.string.shortcutBRight, R.array.shortcut_arrays, WatchFaceConfig.KEY_SHORTCUT_BRIGHT, config, 8);
        }
        addSwitch(card, true, R.string.hideShortcut, R.string.hideShortcutDesc, "SHORTCUT_HIDE", config, 0);

        // Uses the two-argument addCard, unlike the cards above, which pass a third flag.
        card = addCard(R.string.titleRefresh, true);
        // WEATHER_REFRESH and HEART_REFRESH both default to entry 1 of their arrays; the
        // heart-rate spinner exists only when mForWatch is set.
        addSpinner(card, false, R.string.weatherRefresh, R.array.weatherRefresh_arrays, "WEATHER_REFRESH", config, 1);
        if (mForWatch) {
            addSpinner(card, false, R.string.heartRefresh, R.array.heartRefresh_arrays, "HEART_REFRESH", config, 1);
        }

        card = addCard(R.string.titleUnits, true);
        addSwitch(card, false, R.string.weekIsoUnit, "WEEK_ISO", config, 0);
        addSpinner(card, false, R.string.weatherUnit, R.array.weatherUnit_arrays, "WEATHER_UNIT", config, 0);



        // DISTANCE_UNIT is added to the Units card still held in card, before card is reassigned
        // to the ambient card.
        if (mForWatch) {
            addSpinner(card, false, R.string.distanceUnit, R.array.distanceUnit_arrays, "DISTANCE_UNIT", config, 0);


            card = addCard(R.string.titleAmbient, true);
            addSpinner(card, true, R.string.ambientFull, R.string.ambientFullDesc, R.array.ambientFull_arrays, "AMBIENT_FULL", config, 0);
            // The default is R.color.white, and the choices come from color_ambient_array rather
            // than color_main_array.
            addColor(card, false, R.string.ambientColor, R.string.ambientColorDesc, R.array.color_ambient_array, "AMBIENT_LUMINOSITY", config, R.color.white);

            // These four ambient element switches default to on (1), while BURNPROTECT and
            // AMBIENT_KEEP default to off.
            addSwitch(card, false, R.string.ambientDeco, "AMBIENT_DECO", config, 1);
            addSwitch(card, false, R.string.digitalamb, "DIGITALAMB", config, 1);
            addSwitch(card, false, R.string.batteryamb, "BATTERYAMB", config, 1);
            addSwitch(card, false, R.string.dateamb, "DATEAMB", config, 1);
            addSwitch(card, false, R.string.ambientProtect, R.string.ambientProtectDesc, "BURNPROTECT", config, 0);
            addSwitch(card, true, R.string.ambientKeep, R.string.ambientKeepDesc, "AMBIENT_KEEP", config, 0);
        }


        card = addCard(R.string.titleWeather, true);
        // Unlike addSwitch, this takes no DataMap; tapping the attached button opens MapsActivity
        // from the view's own context.
        addSwitchForButton(card, true, R.string.position, R.string.positionDesc, "WEATHER_POSITION_MANUAL", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MapsActivity.class);
                v.getContext().startActivity(intent);
            }
        });
        // addPrefSpinner also takes no DataMap, only the key and default 0.
        addPrefSpinner(card, false, R.string.weatherProviderTitle, R.string.weatherProviderDesc, R.array.wprovider_arrays, "WEATHER_PROVIDER", 0);
        addUpdateWeatherNowButton(card);


        card = addCard(R.string.titleGeneral, true);
        addSyncPremium(card);
        // TimezonePopulateRunnable supplies the spinner entries instead of an array resource.
        addSpinner(card, true, R.string.timezone, new TimezonePopulateRunnable(), "TIMEZONE", config, 0);
        // The default text is the short app name resource.
        addEditText(card, true, R.string.driverName, "DRIVER_NAME", config, R.string.app_name_wf_short);
        addSwitch(card, false, R.string.brandName, "BRAND_NAME", config, 1);
        // The date format entries come from Utils.DateFormatter.getFull().getAsArray(), and
        // DATE_FORMAT stores the chosen position, defaulting to 0.
        addSpinner(card, false, R.string.dateFormat, new SpinnerPopulateRunnable(Utils.DateFormatter.getFull().getAsArray()), "DATE_FORMAT", config, 0);
        addSwitch(card, false, R.string.dateForcedUS, "FORCED_US_DATE", config, 0);
        addSwitch(card, false, R.string.twelveMode, "TWELVE_MODE", config, 0);
        addSwitch(card, false, R.string.hideSeconds, "HIDE_SECONDS", config, 0);
        addSwitch(card, false, R.string.leadingZero, "LEADING_ZERO", config, 0);

        if (mForWatch) {
            addSpinner(card, false, R.string.screenOn, R.string.screenOnDesc, R.array.screenOn_arrays, "SCREEN_ON_DURATION", config, 0);
            addSwitch(card, false, R.string.vibrateBlueTooth, "VIBRATE_BLUETOOTH", config, 0);
            addSwitch(card, false, R.string.vibrate, "VIBRATE", config, 0);
            // Called right before the hours selector, so the VIBRATE switch and the hours range
            // are not split by a separator.
            forceNoSeparator(card);
            // Both VIBRATE_FROM and VIBRATE_TO default to 0.
            addHoursSelector(card, "VIBRATE_FROM", "VIBRATE_TO", config, 0, 0);
            addSwitch(card, false, R.string.lefty, "LEFTY", config, 0);
            addSwitch(card, false, R.string.bigCard, "BIG_CARD", config, 0);
            addSwitch(card, false, R.string.transCard, "TRANSLUCENT_CARD", config, 0);
            addSwitch(card, false, R.string.hideAmbCard, "AMBIENT_HIDDEN_CARD", config, 0);


            card = addCard(R.string.titleInteractiv, true, true);
            addDescriptor(card, R.string.interactivDesc);
            // INTERACTIV_MODE defaults to entry 2, unlike most spinners here, which default to 0
            // or 1.
            addSpinner(card, true, R.string.interactivWidget, R.array.interactivity_arrays, "INTERACTIV_MODE", config, 2);
            addSwitch(card, true, R.string.locker, R.string.lockerDesc, "LOCKER", config, 0);
            addInteractiveAreasButton(card);
        }

        // Called last, so anything the base class adds comes after all cards built here.
        super.setUpAllPickersImpl(config);
    }


}
