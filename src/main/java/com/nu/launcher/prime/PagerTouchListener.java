package com.nu.launcher.prime;

import android.view.MotionEvent;
import android.view.View;

/** Holds the automatic page turns while a finger is on the pages. */
class PagerTouchListener implements View.OnTouchListener {
    private final PrimeActivity activity;

    PagerTouchListener(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        activity.paused = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return false;
    }
}
