// Stand-in for Play services' CapabilityClient (not served here). There is no second device in this process:
// a capability is reachable once a device has declared it with addLocalCapability (the system does that for an
// installed app that declares it; a run or a test does it for the other device), and listeners hear of each change.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CapabilityClient {
    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    private final HashSet<String> mDeclared = new HashSet<>();
    private final HashMap<OnCapabilityChangedListener, String> mListeners = new HashMap<>();

    public void addLocalCapability(String capability) {
        mDeclared.add(capability);
        notifyListeners(capability);
    }

    public void removeLocalCapability(String capability) {
        mDeclared.remove(capability);
        notifyListeners(capability);
    }

    /**
     * The filter is ignored and the result comes back directly, where Play services returns a
     * Task.
     */
    public CapabilityInfo getCapability(String capability, int nodeFilter) {
        Set<Node> nodes = new HashSet<>();
        if (mDeclared.contains(capability)) {
            nodes.add(new Node(capability, capability));
        }
        return new CapabilityInfo(capability, nodes);
    }

    public void addListener(OnCapabilityChangedListener listener, String capability) { mListeners.put(listener, capability); }

    public void removeListener(OnCapabilityChangedListener listener) { mListeners.remove(listener); }

    private void notifyListeners(String capability) {
        for (OnCapabilityChangedListener listener : new ArrayList<>(mListeners.keySet())) {
            if (capability.equals(mListeners.get(listener))) {
                listener.onCapabilityChanged(getCapability(capability, FILTER_REACHABLE));
            }
        }
    }
}
