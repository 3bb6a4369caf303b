package fr.beldelin.wear.watch.framework;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The premium in-app purchase: asks the store whether it was bought, and sends that state to the other
 * device over the data layer.
 */
public class InAppPremiumManager {

    /** The product id of the premium purchase. */
    public static final String SKU_PREMIUM = "premium";
    /** The key of the premium state (1 bought, 0 not) in the map sent by {@link SyncNowThread}. */
    public static final String KEY_PREMIUM = "PREMIUM";

    /** Connects to the store with the app's public key. */
    public static void connect(Context context, String publicKey) {
        BillingClient.getInstance(context).startConnection(publicKey);
    }

    public static boolean isPremium(Context context) {
        return BillingClient.getInstance(context).isPurchased(SKU_PREMIUM);
    }

    /** The data layer path of the premium state, under the app's feature path. */
    public static String getPremiumPath(Context context) {
        return ((PathGiver) context.getApplicationContext()).getFeaturePath() + "/premium";
    }

    /** Sends the premium state over the data layer. */
    public static class SyncNowThread extends Thread {
        private final Context mContext;

        public SyncNowThread(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            PutDataMapRequest request = PutDataMapRequest.create(getPremiumPath(mContext));
            request.getDataMap().putInt(KEY_PREMIUM, isPremium(mContext) ? 1 : 0);
            request.getDataMap().putLong("TIME", System.currentTimeMillis());
            Wearable.getDataClient(mContext).putDataItem(request.asPutDataRequest());
        }
    }
}
