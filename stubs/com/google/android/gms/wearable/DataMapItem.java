// Stand-in for Play services' DataMapItem (not served here): reads the DataMap of a DataItem.
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataItem mItem;

    private DataMapItem(DataItem item) { mItem = item; }

    public static DataMapItem fromDataItem(DataItem item) { return new DataMapItem(item); }

    public DataMap getDataMap() {
        DataMap copy = new DataMap();
        copy.putAll(mItem.mDataMap);
        return copy;
    }
}
