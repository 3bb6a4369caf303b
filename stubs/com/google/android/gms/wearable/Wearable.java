// Stand-in for Play services' Wearable entry point (not served here): one DataClient and one CapabilityClient
// per application.
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.WeakHashMap;

/**
 * Makes one DataClient and one CapabilityClient per application context on first request; later
 * calls share them.
 */
public class Wearable {
    private static final WeakHashMap<Context, DataClient> sDataClients = new WeakHashMap<>();
    private static final WeakHashMap<Context, CapabilityClient> sCapabilityClients = new WeakHashMap<>();

    public static synchronized DataClient getDataClient(Context context) {
        Context app = context.getApplicationContext();
        DataClient client = sDataClients.get(app);
        if (client == null) {
            client = new DataClient();
            sDataClients.put(app, client);
        }
        return client;
    }

    public static synchronized CapabilityClient getCapabilityClient(Context context) {
        Context app = context.getApplicationContext();
        CapabilityClient client = sCapabilityClients.get(app);
        if (client == null) {
            client = new CapabilityClient();
            sCapabilityClients.put(app, client);
        }
        return client;
    }
}
