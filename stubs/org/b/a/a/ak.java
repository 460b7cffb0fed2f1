/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

import android.app.Activity;

/** Makes the checkout of one activity. */
public final class ak {
    private ak() {
    }

    public static a_2 a(Activity activity, Billing billing) {
        return new a_2(activity, billing);
    }
}
