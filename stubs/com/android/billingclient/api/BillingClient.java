// Stand-in for Play Billing's client (not served here): a store where nothing was bought; only a test's own
// call to setPurchasedForTest changes that.
package com.android.billingclient.api;

import android.content.Context;

import java.util.HashSet;
import java.util.WeakHashMap;

public class BillingClient {
    private static final WeakHashMap<Context, BillingClient> sClients = new WeakHashMap<>();

    private final HashSet<String> mPurchased = new HashSet<>();
    private boolean mConnected;

    public static synchronized BillingClient getInstance(Context context) {
        return sClients.computeIfAbsent(context.getApplicationContext(), app -> new BillingClient());
    }

    public void startConnection(String base64PublicKey) { mConnected = true; }

    /** False until connected. */
    public boolean isPurchased(String productId) { return mConnected && mPurchased.contains(productId); }

    public void setPurchasedForTest(String productId) { mPurchased.add(productId); }
}
