/*
 * Builds the page indicator row and keeps it in step with the pager. The constructor adds one dot
 * per picture and selects the first dot. Each page change then selects that page's dot and stores
 * its index in the activity's pageIndex. AutoScrollTask reads pageIndex to choose the next page.
 */
package com.nu.launcher.prime;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.nu.launcher.R;

/** One dot per page in the indicator row; the current page's dot is selected. */
class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    private final PrimeActivity activity;
    private final LinearLayout indicators;

    PageIndicatorListener(PrimeActivity activity, LinearLayout indicators) {
        this.activity = activity;
        this.indicators = indicators;
        // Each dot is size by size pixels with half a size of margin on each side, so neighbouring
        // dots are one size apart; e.g. 8 px dots get 4 + 4 = 8 px gaps.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.prime_indicator_size);
        for (int i = 0; i < activity.pageImages.length; i++) {
            View dot = new View(activity);
            dot.setBackgroundResource(R.drawable.prime_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicators.addView(dot, params);
        }
        // Marks dot 0 and sets pageIndex to 0 before the pager reports any page change.
        selectPage(0);
    }

    void selectPage(int page) {
        // Stored so the auto scroll counts on from the page actually shown, including pages the
        // user swiped to.
        activity.pageIndex = page;
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setSelected(i == page);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
