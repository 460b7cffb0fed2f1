package com.nu.launcher.ad.billing;

import android.content.Context;

/** Whether the user bought the subscription, as the checkout reported it. */
public class PurchaseState {
	private static final String PREFS = "purchase_state";

	public static boolean isPurchased(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("purchased", false);
	}

	public static void setPurchased(Context context, boolean purchased) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("purchased", purchased).apply();
	}
}
