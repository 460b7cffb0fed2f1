package com.nu.launcher.ad.billing;

import android.app.Activity;

import com.nu.launcher.prime.PrimeActivityShow;
import com.nu.launcher.util.PrimeUtil;

import factory.IntentFactory;

/** Premium gate of the store's paid features. */
public class BillingHelper {
	/**
	 * Returns false when the user has bought on either subscription page, so the feature may go on.
	 * Otherwise returns true and, with showOffer, opens the current subscription page.
	 */
	public static boolean checkPremium(Activity activity, boolean showOffer) {
		if (PrimeUtil.isPrime(activity) || IntentFactory.isPrimeUser(activity)) {
			return false;
		}
		if (showOffer) {
			PrimeActivityShow.start(activity);
		}
		return true;
	}

	/** The purchase state is read at each check, so a resumed screen has nothing to reload. */
	public static void onActivityResume(Activity activity) {
	}
}
