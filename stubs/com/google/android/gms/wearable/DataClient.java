// Stand-in for Play services' DataClient (not served here): an in-process store of one DataMap per path.
// Putting an item stores a copy and calls every listener at once; there is no second device, so the phone
// and the watch code of this process share the store.
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;

public class DataClient {
    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final HashMap<String, DataItem> mItems = new HashMap<>();
    private final CopyOnWriteArrayList<OnDataChangedListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners run before this returns; Play services returns a Task and tells listeners later.
     */
    public DataItem putDataItem(PutDataRequest request) {
        DataMap copy = new DataMap();
        copy.putAll(request.mDataMap);
        DataItem item = new DataItem(request.mPath, copy);
        mItems.put(request.mPath, item);
        DataEventBuffer events = new DataEventBuffer();
        events.add(new DataEvent(item));
        for (OnDataChangedListener listener : mListeners) {
            listener.onDataChanged(events);
        }
        return item;
    }

    /** The item stored at the uri's path, or null when there is none. */
    public DataItem getDataItem(Uri uri) { return mItems.get(uri.getPath()); }

    public void addListener(OnDataChangedListener listener) { mListeners.add(listener); }

    public void removeListener(OnDataChangedListener listener) { mListeners.remove(listener); }
}
