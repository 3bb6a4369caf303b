// Stand-in for the Wearable Support Library's SystemProviders (not served here): the ids of the system's
// complication providers, and what the Wear OS system keeps for each watch face slot: the provider that the
// chooser, or else the watch face's default, set there.
package android.support.wearable.complications;

import android.content.Context;

import java.util.HashMap;
import java.util.WeakHashMap;

public class SystemProviders {
    public static final int WATCH_BATTERY = 1;
    public static final int DATE = 2;
    public static final int TIME_AND_DATE = 3;
    public static final int STEP_COUNT = 4;
    public static final int WORLD_CLOCK = 5;

    /**
     * Slots are kept per application. The library class holds only the provider ids, with no such
     * store.
     */
    private static final WeakHashMap<Context, HashMap<Integer, Integer>> sSlots = new WeakHashMap<>();

    private static synchronized HashMap<Integer, Integer> slots(Context context) {
        Context app = context.getApplicationContext();
        HashMap<Integer, Integer> slots = sSlots.get(app);
        if (slots == null) {
            slots = new HashMap<>();
            sSlots.put(app, slots);
        }
        return slots;
    }

    /** Sets the provider of a watch face slot, as the chooser does. */
    public static void setProvider(Context context, int slotId, int providerId) {
        slots(context).put(slotId, providerId);
    }

    /** The provider of a watch face slot, or -1 when none was set. */
    public static int getProvider(Context context, int slotId) {
        Integer provider = slots(context).get(slotId);
        return provider == null ? -1 : provider;
    }
}
