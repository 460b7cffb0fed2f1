/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

/** Loads products for a request and hands them to the callback on the main thread; a() cancels. */
public class bh {
    private final Billing billing;
    private Runnable pending;

    bh(Billing billing) {
        this.billing = billing;
    }

    public void a(bl request, bi callback) {
        a();
        pending = () -> callback.a(new bk(billing, request));
        billing.handler.post(pending);
    }

    public void a() {
        if (pending != null) {
            billing.handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
