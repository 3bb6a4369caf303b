// Stand-in for Play services' DataItem (not served here): one stored DataMap and its wear:// uri.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    final String mPath;
    final DataMap mDataMap;

    DataItem(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    /**
     * The authority is "*" here, where Play services puts the source node's id.
     */
    public Uri getUri() { return new Uri.Builder().scheme("wear").authority("*").path(mPath).build(); }
}
