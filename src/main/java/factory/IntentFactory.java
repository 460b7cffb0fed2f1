package factory;

import android.content.Context;

import billing.PrimePrefs;

public final class IntentFactory {

    private IntentFactory() {
    }

    /** Prime means an active subscription or the bought remove-ad key, as the store last reported. */
    public static boolean isPrimeUser(Context context) {
        return PrimePrefs.isSubscribed(context) || PrimePrefs.isRemoveAdPurchased(context);
    }
}
