package fr.beldelin.wear.watch.minimalistpixel;

import android.content.Context;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaComplication;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaShortcutWear;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaWidgetWear;

/**
 * @see AbstractWatchFacePainter
 */
public class WatchFacePainterWear extends WatchFacePainter {

    /********************/
    /*** CONSTRUCTORS ***/
    /********************/

    /**
     * @see WatchFacePainter
     */
    public WatchFacePainterWear(final Context context, final IInteractiveAreaUser user, final PathGiver pathGiver, final BridgeConfig config) {
        // The watch face itself is never a home-screen widget.
        super(context, user, pathGiver, config, false);
    }

    /*********************/
    /*** INITIALIZERS ***/
    /*********************/


    protected InteractiveAreaComplication newComplication(final IInteractiveAreaUser user, final String key, final int type, final int complicationId, final PathGiver pathGiver) {
        // Complications get both a widget type and a complication id, unlike widgets and
        // shortcuts; both are passed through unchanged to the Wear complication area.
        return new InteractiveAreaComplication(mContext, user, key, type, complicationId, pathGiver);
    }

    /**
     * Overrides the common factory so the painter builds Wear-specific widget areas bound to this
     * painter's context.
     */
    protected InteractiveAreaWidget newWidget(final IInteractiveAreaUser user, final String key, final int type, final PathGiver pathGiver) {
        return new InteractiveAreaWidgetWear(mContext, user, key, type, pathGiver);
    }

    /**
     * Shortcuts take no user or path giver, only their key, custom shortcut key and type.
     */
    protected InteractiveAreaShortcut newShortcut(final String key, final String customKey, final int type) {
        return new InteractiveAreaShortcutWear(mContext, key, customKey, type);
    }
}
