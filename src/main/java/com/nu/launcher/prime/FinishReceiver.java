/*
 * Closes the PrimeActivity it was built with whenever a broadcast reaches it; which broadcasts
 * arrive depends on where the receiver is registered.
 */
package com.nu.launcher.prime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the page on the "receiver_finish" broadcast. */
class FinishReceiver extends BroadcastReceiver {
    private final PrimeActivity activity;

    FinishReceiver(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
