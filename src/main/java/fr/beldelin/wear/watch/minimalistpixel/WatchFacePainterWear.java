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
        // The trailing false is a flag of the shared painter whose meaning is fixed by
        // WatchFacePainter; this Wear painter always passes false.
        super(context, user, pathGiver, config, false);
    }

    /*********************/
    /*** INITIALIZERS ***/
    /*********************/


    protected InteractiveAreaComplication newComplication(final IInteractiveAreaUser user, final String bounds, final int num, final int idx, final PathGiver pathGiver) {
        // Complications get both a number and an index, unlike widgets and shortcuts; both are
        // passed through unchanged to the Wear complication area.
        return new InteractiveAreaComplication(mContext, user, bounds, num, idx, pathGiver);
    }

    /**
     * Overrides the common factory so the painter builds Wear-specific widget areas bound to this
     * painter's context.
     */
    protected InteractiveAreaWidget newWidget(final IInteractiveAreaUser user, final String bounds, final int num, final PathGiver pathGiver) {
        return new InteractiveAreaWidgetWear(mContext, user, bounds, num, pathGiver);
    }

    /**
     * Shortcuts take no user or path giver, only their bounds string, position and number.
     */
    protected InteractiveAreaShortcut newShortcut(final String bounds, final String position, final int num) {
        return new InteractiveAreaShortcutWear(mContext, bounds, position, num);
    }
}
