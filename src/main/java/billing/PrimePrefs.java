/*
 * Keeps prices and purchase flags reported by the store in one private SharedPreferences file,
 * each under its own fixed key. Getters return null for a price that was never saved and false for
 * a flag that was never saved. Setters use apply, which updates memory at once and writes to disk
 * in the background, so a get right after a set already returns the new value.
 */
package billing;

import android.content.Context;
import android.content.SharedPreferences;

/** What the store told about prices and purchases, kept for the next start. */
public final class PrimePrefs {
    private static final String FILE = "prime_prefs";

    private PrimePrefs() {
    }

    /**
     * Each accessor looks the file up by name; Android returns the same SharedPreferences instance
     * for a given name within the process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getYearlyPrice(Context context) {
        return prefs(context).getString("yearly_price", null);
    }

    public static void setYearlyPrice(Context context, String price) {
        prefs(context).edit().putString("yearly_price", price).apply();
    }

    public static String getRemoveAdPrice(Context context) {
        return prefs(context).getString("remove_ad_price", null);
    }

    public static void setRemoveAdPrice(Context context, String price) {
        prefs(context).edit().putString("remove_ad_price", price).apply();
    }

    public static boolean isRemoveAdPurchased(Context context) {
        return prefs(context).getBoolean("remove_ad_purchased", false);
    }

    public static void setRemoveAdPurchased(Context context, boolean purchased) {
        prefs(context).edit().putBoolean("remove_ad_purchased", purchased).apply();
    }

    public static boolean isSubscribed(Context context) {
        return prefs(context).getBoolean("subscribed", false);
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        prefs(context).edit().putBoolean("subscribed", subscribed).apply();
    }
}
