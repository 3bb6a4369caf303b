/*
 * Registers one built-in preset, named Default, when the framework asks this fragment for its
 * default presets.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;

public class PresetFragment extends AbstractPresetFragment {

	@Override
	protected void fillDefault() {
		// A single string of KEY=value pairs separated by semicolons, with a trailing semicolon;
		// the keys are the same names the companion activity uses for its pickers.
		addDefaultPreset("Default", "DATE_FORMAT=0;LOGO=1;FORCED_US_DATE=0;WEEK_ISO=0;HIDE_SECONDS=0;WIDGET_HIDE_BATTERY_W=0;SHORTCUT_HIDE=0;TWELVE_MODE=1;DRIVER_NAME=PIXEL;DIGIT_TEXT_COLOR=-1;BATT_COLOR=-14043402;WEATHER_REFRESH=1;WIDGET_D_COLOR=-1754827;WIDGET_C_COLOR=-12345273;TYPE2=0;DATE_COLOR=-1;BRAND_NAME=1;WIDGET_A_COLOR=-14776091;TIMEZONE=0;LEADING_ZERO=0;WIDGET_B_COLOR=-13784;WIDGET_HIDE_BATTERY_M=0;WEATHER_UNIT=0;");
	}
}
