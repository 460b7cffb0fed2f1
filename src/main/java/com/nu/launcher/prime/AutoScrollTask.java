package com.nu.launcher.prime;

/** Turns to the next page (after the last, the first) every few seconds while the user is not touching the pages. */
class AutoScrollTask implements Runnable {
    static final long DELAY = 3000;
    private final PrimeActivity activity;

    AutoScrollTask(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isDestroyed()) {
            return;
        }
        if (!activity.paused) {
            activity.viewPager.setCurrentItem((activity.pageIndex + 1) % activity.pageImages.length, true);
        }
        activity.handler.postDelayed(this, DELAY);
    }
}
