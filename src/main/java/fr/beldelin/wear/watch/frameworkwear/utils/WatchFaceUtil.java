package fr.beldelin.wear.watch.frameworkwear.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the watch face's config, a {@link DataMap} stored on the data layer at a path.
 */
public class WatchFaceUtil {

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    /** Hands the callback the config stored at the path, or an empty map when there is none. */
    public static void fetchConfigDataMap(final Context context, final String path, final FetchConfigDataMapCallback callback) {
        DataItem item = Wearable.getDataClient(context).getDataItem(new Uri.Builder().scheme("wear").path(path).build());
        // The callback runs before this method returns, with a map that is never null. Callers
        // such as the tests rely on reading the result right after the call.
        callback.onConfigDataMapFetched(item == null ? new DataMap() : DataMapItem.fromDataItem(item).getDataMap());
    }

    /** Merges the keys into the stored config, keeping the other keys, and puts it back. */
    public static void overwriteKeysInConfigDataMap(final Context context, final String path, final DataMap configKeysToOverwrite, final FetchConfigDataMapCallback callback) {
        fetchConfigDataMap(context, path, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                // putAll replaces keys that are already present and keeps the others. An empty map
                // of keys puts the config back unchanged.
                currentConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(context, path, currentConfig);
                if (callback != null) {
                    callback.onConfigDataMapFetched(currentConfig);
                }
            }
        });
    }

    /** Replaces the config stored at the path. */
    public static void putConfigDataItem(final Context context, final String path, final DataMap newConfig) {
        // This builds a fresh map, so any key that is not in newConfig is dropped at this path.
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(newConfig);
        Wearable.getDataClient(context).putDataItem(request.asPutDataRequest());
    }
}
