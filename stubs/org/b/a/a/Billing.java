/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The app-wide billing connection: which products (by type, "inapp" or "subs") are owned. */
public class Billing {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Set<String>> owned = new HashMap<>();

    /** For tests only: records that the user owns a product. Nothing in the app calls this. */
    public synchronized void addPurchase(String type, String sku) {
        owned.computeIfAbsent(type, t -> new HashSet<>()).add(sku);
    }

    synchronized boolean owns(String type, String sku) {
        Set<String> skus = owned.get(type);
        return skus != null && skus.contains(sku);
    }
}
