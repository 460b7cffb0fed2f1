package com.nu.launcher.util;

import android.content.Context;

import com.nu.launcher.ad.billing.PurchaseState;

public final class PrimeUtil {

    private PrimeUtil() {
    }

    public static boolean isPrime(Context context) {
        return PurchaseState.isPurchased(context);
    }
}
