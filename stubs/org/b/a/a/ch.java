/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

/** Result listener of a request: a(result) on success, a(response, error) on failure. */
public interface ch<R> {
    void a(R result);

    void a(int response, Exception error);
}
