/*
 * Keeps one boolean in a private SharedPreferences file, reading false until setPurchased stores a
 * value.
 */
package com.nu.launcher.ad.billing;

import android.content.Context;

/** Whether the checkout last reported one of the prime products as owned. */
public final class PurchaseState {
    private static final String FILE = "purchase_state";
    private static final String PURCHASED = "purchased";

    private PurchaseState() {
    }

    public static boolean isPurchased(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(PURCHASED, false);
    }

    public static void setPurchased(Context context, boolean purchased) {
        // apply writes to disk in the background, but an isPurchased call right afterwards already
        // sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(PURCHASED, purchased).apply();
    }
}
