// Stand-in for Play Billing's client (not served here): a store where nothing was bought. It answers unpaid;
// only a test's own call to setPurchasedForTest changes that.
package com.android.billingclient.api;

import android.content.Context;

import java.util.HashSet;
import java.util.WeakHashMap;

public class BillingClient {
    private static final WeakHashMap<Context, BillingClient> sClients = new WeakHashMap<>();

    private final HashSet<String> mPurchased = new HashSet<>();
    private String mPublicKey;

    /** The client of the application. */
    public static synchronized BillingClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        BillingClient client = sClients.get(app);
        if (client == null) {
            client = new BillingClient();
            sClients.put(app, client);
        }
        return client;
    }

    /** Connects with the app's public key, which the real store checks purchases with. */
    public void startConnection(String base64PublicKey) { mPublicKey = base64PublicKey; }

    public boolean isReady() { return mPublicKey != null; }

    /** Whether the product was bought; false until connected. */
    public boolean isPurchased(String productId) { return isReady() && mPurchased.contains(productId); }

    /** For tests only: records a purchase. */
    public void setPurchasedForTest(String productId) { mPurchased.add(productId); }
}
