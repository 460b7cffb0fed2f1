package com.nu.launcher.ad.billing;

import android.app.Activity;
import android.content.Intent;

/** Premium gate of the store's paid features. */
public class BillingHelper {
	/**
	 * Returns false when the user has bought the subscription, so the feature may go on. Otherwise
	 * returns true and, with showOffer, opens the subscription page.
	 */
	public static boolean checkPremium(Activity activity, boolean showOffer) {
		if (PurchaseState.isPurchased(activity)) {
			return false;
		}
		if (showOffer) {
			activity.startActivity(new Intent().setClassName(activity, "com.nu.launcher.prime.PrimeActivity"));
		}
		return true;
	}

	/** The purchase state is read at each check, so a resumed screen has nothing to reload. */
	public static void onActivityResume(Activity activity) {
	}
}
