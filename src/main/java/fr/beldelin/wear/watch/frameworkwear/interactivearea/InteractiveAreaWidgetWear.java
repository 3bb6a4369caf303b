package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.Context;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;

/**
 * A widget slot on the watch: adds the types fed by the watch's sources.
 */
public class InteractiveAreaWidgetWear extends InteractiveAreaWidget {

    public InteractiveAreaWidgetWear(Context context, IInteractiveAreaUser user, String key, int type, PathGiver pathGiver) {
        super(context, user, key, type, pathGiver);
    }
}
