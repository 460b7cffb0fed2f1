package com.nu.launcher.prime;

import org.b.a.a.ReadyListener;
import org.b.a.a.a_2;

/** Plan one: buys the yearly subscription once the checkout is ready. */
class SubscribeCallback implements ReadyListener {
    private final PrimeActivity activity;

    SubscribeCallback(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 checkout) {
        if (!activity.isFinishing()) {
            checkout.a("subs", "newlauncher_subscript_yearly");
        }
    }
}
