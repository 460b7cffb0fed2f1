package com.nu.launcher.ad.billing;

import android.app.Activity;
import android.widget.Toast;

import com.nu.launcher.R;

/** What the user sees when a purchase could not be made. */
public final class BillingErrorHandler {

    private BillingErrorHandler() {
    }

    public static void handle(Activity activity) {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.prime_billing_error, Toast.LENGTH_LONG).show();
        }
    }
}
