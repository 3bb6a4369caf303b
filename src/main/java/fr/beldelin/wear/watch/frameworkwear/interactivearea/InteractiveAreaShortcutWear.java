package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.Context;

import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;

/**
 * A shortcut corner on the watch: a tap opens its target.
 */
public class InteractiveAreaShortcutWear extends InteractiveAreaShortcut {

    public InteractiveAreaShortcutWear(Context context, String key, String customKey, int type) {
        super(context, key, customKey, type);
    }
}
