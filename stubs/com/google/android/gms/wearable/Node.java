// Stand-in for Play services' Node (not served here): a device of the data layer.
package com.google.android.gms.wearable;

public class Node {
    private final String mId;
    private final String mDisplayName;

    public Node(String id, String displayName) {
        mId = id;
        mDisplayName = displayName;
    }

    public String getId() { return mId; }

    public String getDisplayName() { return mDisplayName; }

    /**
     * Always true here, unlike Play services, which reports whether the node is directly
     * connected.
     */
    public boolean isNearby() { return true; }
}
