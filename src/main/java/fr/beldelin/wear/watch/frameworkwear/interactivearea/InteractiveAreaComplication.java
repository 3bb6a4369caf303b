package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.Context;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

/**
 * A widget slot that is also a complication slot (its id): with the Complication type it shows the data of the
 * slot's provider.
 */
public class InteractiveAreaComplication extends InteractiveAreaWidgetWear {

    protected final int mComplicationId;

    public InteractiveAreaComplication(Context context, IInteractiveAreaUser user, String key, int type, int complicationId, PathGiver pathGiver) {
        super(context, user, key, type, pathGiver);
        mComplicationId = complicationId;
    }

    public int getComplicationId() {
        return mComplicationId;
    }
}
