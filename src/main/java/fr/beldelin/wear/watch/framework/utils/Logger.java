package fr.beldelin.wear.watch.framework.utils;

import android.util.Log;

/**
 * Debug logging shared by the watch and the phone code.
 */
public class Logger {
    public static void d(String tag, String message) {
        // Written to logcat at debug level under the tag.
        Log.d(tag, message);
    }
}
