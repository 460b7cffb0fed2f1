/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** What an inventory loads: product ids by type, and whether their purchases are loaded too. */
public class bl {
    final Map<String, Set<String>> skus = new HashMap<>();
    boolean purchases;

    public static bl b() {
        return new bl();
    }

    /** Loads the purchases of the listed products as well. */
    public bl c() {
        purchases = true;
        return this;
    }

    public bl a(String type, String sku) {
        skus.computeIfAbsent(type, t -> new HashSet<>()).add(sku);
        return this;
    }
}
