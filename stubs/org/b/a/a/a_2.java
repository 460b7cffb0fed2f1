/*
 * Stand-in for the obfuscated in-app billing checkout library that PrimeActivity calls (org.b.a.a.*).
 * There is no store here: the checkout answers "unpaid" and every purchase request fails into the
 * purchase flow's error callback. Only a test's own call to Billing.addPurchase records an owned product.
 */
package org.b.a.a;

import android.app.Activity;
import android.content.Intent;

/** The checkout of one activity: start/stop, its purchase flow, inventories and purchase requests. */
public class a_2 {
    /** Play billing's BILLING_UNAVAILABLE and ITEM_ALREADY_OWNED response codes. */
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_ALREADY_OWNED = 7;

    private final Activity activity;
    private final Billing billing;
    private boolean started;
    private ch<bw> purchaseFlow;

    a_2(Activity activity, Billing billing) {
        this.activity = activity;
        this.billing = billing;
    }

    /** Start. */
    public void b() {
        started = true;
    }

    /** Stop: drops the purchase flow. */
    public void d() {
        started = false;
        purchaseFlow = null;
    }

    /** Sets the listener that gets the result of every purchase request. */
    public void a(ch<bw> flow) {
        purchaseFlow = flow;
    }

    /** A new inventory over this billing. */
    public bh c() {
        return new bh(billing);
    }

    /** Calls the listener once the checkout is started; a stopped checkout calls nothing. */
    public void a(ReadyListener listener) {
        if (started) {
            listener.a(this);
        }
    }

    /** Buys a product. No store answers here, so the request fails into the purchase flow's error callback. */
    public void a(String type, String sku) {
        ch<bw> flow = purchaseFlow;
        if (flow == null) {
            return;
        }
        int code = billing.owns(type, sku) ? ITEM_ALREADY_OWNED : BILLING_UNAVAILABLE;
        billing.handler.post(() -> {
            if (purchaseFlow == flow && !activity.isFinishing()) {
                flow.a(code, new Exception("purchase of " + sku + " failed: response " + code));
            }
        });
    }

    /** An activity result is the checkout's only if it opened a purchase screen, which it never does here. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
