/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

import java.util.Set;

/** The loaded products of one type. */
public class bj {
    private final Billing billing;
    private final bl request;
    private final String type;

    bj(Billing billing, bl request, String type) {
        this.billing = billing;
        this.request = request;
        this.type = type;
    }

    /** Owned, as far as the request loaded purchases for this product. */
    public boolean a(String sku) {
        Set<String> skus = request.skus.get(type);
        return request.purchases && skus != null && skus.contains(sku) && billing.owns(type, sku);
    }
}
