/*
 * Serves a fixed list of ready-made page views to a ViewPager. The adapter never creates pages; it
 * only attaches and detaches the caller's views, so each page keeps its state between visits.
 */
package com.nu.launcher.theme.store;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The pager adapter of a tab activity: one page per TabView, in list order. */
public class TabPagesAdapter extends PagerAdapter {
	private final List pages;

	public TabPagesAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		// Adding a view that already has a parent throws, so a page that is still attached is not
		// added again.
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
