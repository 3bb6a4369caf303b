package fr.beldelin.wear.watch.framework.interactivearea;

import java.util.HashMap;

/**
 * The text format of each widget type, e.g. "%s°%s" for value and unit; a type with no format shows its value.
 */
public class WidgetFormatter {

    private final HashMap<Integer, String> mFormats = new HashMap<>();

    public void addFormatter(int type, String format) {
        mFormats.put(type, format);
    }

    public String format(int type, String value, String unit) {
        String format = mFormats.get(type);
        // The format gets the value and then the unit: "%s°%s" with "21" and "C" gives "21°C".
        return format == null ? value : String.format(format, value, unit);
    }
}
