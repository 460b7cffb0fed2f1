package com.nu.launcher.prime;

import org.b.a.a.ReadyListener;
import org.b.a.a.a_2;

/** Plan two: buys the one-time remove-ad key once the checkout is ready. */
class RemoveAdCallback implements ReadyListener {
    private final PrimeActivity activity;

    RemoveAdCallback(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 checkout) {
        if (!activity.isFinishing()) {
            checkout.a("inapp", "new_launcher_prime_key_remove_ad");
        }
    }
}
