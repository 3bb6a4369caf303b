// Stand-in for Play services' PutDataRequest (not served here): what DataClient.putDataItem takes.
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String mPath;
    final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    public String getPath() { return mPath; }
}
