// Stand-in for Play services' PutDataMapRequest (not served here): a path and the DataMap to put there.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String mPath;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(String path) { mPath = path; }

    /**
     * No path check here; Play services rejects a path that does not start with a slash.
     */
    public static PutDataMapRequest create(String path) { return new PutDataMapRequest(path); }

    public String getPath() { return mPath; }

    public DataMap getDataMap() { return mDataMap; }

    public PutDataRequest asPutDataRequest() { return new PutDataRequest(mPath, mDataMap); }
}
