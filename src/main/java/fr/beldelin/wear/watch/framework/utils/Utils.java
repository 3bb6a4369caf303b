package fr.beldelin.wear.watch.framework.utils;

import android.graphics.Paint;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text helpers of the painter and the settings screens.
 */
public class Utils {

    /** The width of the text as the paint draws it. */
    public static float getWidthFromString(String text, Paint paint) {
        return paint.measureText(text);
    }

    /** A time zone as a settings label, e.g. "(GMT+09:00) Asia/Tokyo". */
    public static String displayTimeZone(TimeZone tz) {
        // The raw offset leaves out daylight saving. The absolute value keeps minutes positive,
        // and the sign is added apart: -12600000 ms gives 210 minutes, shown as "-03:30".
        long minutes = Math.abs(tz.getRawOffset()) / 60000L;
        return String.format(Locale.US, "(GMT%s%02d:%02d) %s", tz.getRawOffset() < 0 ? "-" : "+", minutes / 60, minutes % 60, tz.getID());
    }

    /** The week of the year: ISO 8601 (weeks start on Monday, week 1 holds 4 days) or the locale's rule. */
    public static int getWeekOfYear(Calendar date, boolean iso) {
        // A separate calendar, so the ISO rules never change the caller's. It keeps the caller's
        // zone.
        Calendar calendar = Calendar.getInstance(date.getTimeZone(), Locale.getDefault());
        if (iso) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.setMinimalDaysInFirstWeek(4);
        }
        // The time is set after the rules, so WEEK_OF_YEAR is computed under them.
        calendar.setTimeInMillis(date.getTimeInMillis());
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The date formats of the DATE_FORMAT setting, by index. Each has a day-first pattern and a US
     * (month-first) one, used under FORCED_US_DATE or in a US locale. "#" stands for the week number.
     */
    public static class DateFormatter {
        /**
         * The row index is the stored DATE_FORMAT value. getAsArray lists the rows in this order,
         * for the spinner.
         */
        private static final String[][] FORMATS = {
                {"EEE d MMM", "EEE MMM d"},
                {"EEEE d", "EEEE d"},
                {"dd/MM/yyyy", "MM/dd/yyyy"},
                {"d MMMM", "MMMM d"},
                {"EEE d MMM 'W#'", "EEE MMM d 'W#'"},
        };

        private static final DateFormatter sFull = new DateFormatter();

        public static DateFormatter getFull() {
            return sFull;
        }

        /** Today's date in each format, for the settings spinners. */
        public String[] getAsArray() {
            String[] out = new String[FORMATS.length];
            Calendar now = Calendar.getInstance();
            for (int i = 0; i < FORMATS.length; i++) {
                // Neither forced US nor ISO, so previews follow the locale.
                out[i] = format(now, i, false, false);
            }
            return out;
        }

        /** Today's date in the format the config picks. */
        public String getDateAsFormat(BridgeConfig config) {
            return format(Calendar.getInstance(), config.getDateFormat(), config.getForcedUsDate(), config.getWeekIso());
        }

        public String format(Calendar date, int index, boolean forcedUs, boolean weekIso) {
            // Only the exact default Locale.US counts. Other English locales stay day-first unless
            // forced.
            boolean us = forcedUs || Locale.US.equals(Locale.getDefault());
            // An index out of range falls back to the first format.
            String[] pattern = FORMATS[(index >= 0 && index < FORMATS.length) ? index : 0];
            SimpleDateFormat format = new SimpleDateFormat(pattern[us ? 1 : 0], us ? Locale.US : Locale.getDefault());
            // Formats in the calendar's zone, not the device's.
            format.setTimeZone(date.getTimeZone());
            String text = format.format(new Date(date.getTimeInMillis()));
            // The quoted '#' comes out as a literal, then takes the week number: "W#" becomes
            // "W7".
            return text.replace("#", String.valueOf(getWeekOfYear(date, weekIso))).toUpperCase(Locale.getDefault());
        }
    }
}
