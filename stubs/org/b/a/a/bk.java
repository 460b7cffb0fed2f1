/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

/** The loaded products, by type. */
public class bk {
    private final Billing billing;
    private final bl request;

    bk(Billing billing, bl request) {
        this.billing = billing;
        this.request = request;
    }

    /** The product of that type; a type that was not requested has no products. */
    public bj a(String type) {
        return new bj(billing, request, type);
    }
}
