/*
 * Supplies the prime pager's picture pages, building each page as a new ImageView that shows one
 * image resource. The view itself is returned as the page's key, which the pager later uses to
 * match and remove the page.
 */
package com.nu.launcher.prime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/** One full-size picture per page. */
class PrimePagerAdapter extends PagerAdapter {
    private final PrimeActivity activity;
    private final int[] images;

    PrimePagerAdapter(PrimeActivity activity, int[] images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        // CENTER_CROP scales the picture to cover the whole page, keeping its aspect, and cuts off
        // what overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
        container.removeView((View) item);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object item) {
        // Matches because instantiateItem returns the view itself as the key.
        return view == item;
    }
}
