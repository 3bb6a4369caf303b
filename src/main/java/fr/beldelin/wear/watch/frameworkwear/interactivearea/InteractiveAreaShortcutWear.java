/*
 * Maps a shortcut slot's type number to a system intent and starts it on tap through the inherited
 * startActivity, returning that call's result. Type 0 and any unlisted number do nothing and
 * report false.
 */
package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;

/**
 * A shortcut corner on the watch: a tap opens the target of its catalogue entry.
 */
public class InteractiveAreaShortcutWear extends InteractiveAreaShortcut {

    public InteractiveAreaShortcutWear(Context context, String key, String customKey, int type) {
        super(context, key, customKey, type);
    }

    /** Opens the target of its entry of R.array.shortcut_arrays. */
    @Override
    public boolean onTap() {
        // Types 1 to 8 open alarms, timers, the calendar, system settings, contacts, the music
        // player, maps and this app's own settings, in that order.
        switch (mType) {
            case 1: return startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
            case 2: return startActivity(new Intent(AlarmClock.ACTION_SHOW_TIMERS));
            case 3: return startActivity(new Intent(Intent.ACTION_VIEW, CalendarContract.CONTENT_URI));
            case 4: return startActivity(new Intent(Settings.ACTION_SETTINGS));
            case 5: return startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
            case 6: return startActivity(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
            // geo:0,0 asks a maps app to open without a specific place.
            case 7: return startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")));
            // Targets the settings.MainSettingsActivity class under this package's name, so the
            // settings screen must live at that class path.
            case 8: return startActivity(new Intent().setClassName(mContext, mContext.getPackageName() + ".settings.MainSettingsActivity"));
            default: return false;
        }
    }
}
