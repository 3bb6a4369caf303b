/*
 * Static helpers around the billing client for the premium purchase, plus a thread that publishes
 * the purchase state to the data layer so the watch side can read it. The config screen calls
 * connect with its public key before asking isPremium.
 */
package fr.beldelin.wear.watch.framework;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Whether premium was bought, and its sync over the data layer.
 */
public class InAppPremiumManager {

    public static final String SKU_PREMIUM = "premium";
    /** 1 when bought, at the feature path + "/premium". */
    public static final String KEY_PREMIUM = "PREMIUM";

    public static void connect(Context context, String publicKey) {
        BillingClient.getInstance(context).startConnection(publicKey);
    }

    public static boolean isPremium(Context context) {
        return BillingClient.getInstance(context).isPurchased(SKU_PREMIUM);
    }

    public static class SyncNowThread extends Thread {
        private final Context mContext;

        public SyncNowThread(Context context) {
            // The application context is kept because run casts it to PathGiver; the app must
            // implement that interface, as the phone application does.
            mContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            PutDataMapRequest request = PutDataMapRequest.create(((PathGiver) mContext).getFeaturePath() + "/premium");
            // Premium is read again when the thread runs and written as 1 or 0 under KEY_PREMIUM.
            request.getDataMap().putInt(KEY_PREMIUM, isPremium(mContext) ? 1 : 0);
            Wearable.getDataClient(mContext).putDataItem(request.asPutDataRequest());
        }
    }
}
