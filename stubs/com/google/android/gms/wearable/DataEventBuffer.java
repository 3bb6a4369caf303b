// Stand-in for Play services' DataEventBuffer (not served here): the events of one change.
package com.google.android.gms.wearable;

import java.util.ArrayList;

public class DataEventBuffer extends ArrayList<DataEvent> {
    public void release() { }
}
