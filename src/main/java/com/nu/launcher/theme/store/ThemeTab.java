/*
 * A horizontal bar of tab items. addTab appends a ThemeTabItem of fixed width from resources, and
 * selectTab marks the child at the given position as selected and every other child as unselected.
 */
package com.nu.launcher.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nu.launcher.R;

public class ThemeTab extends LinearLayout {

	private Context context;

	public ThemeTab(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public ThemeTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * tabIndex is the child position. Any out-of-range value leaves every tab unselected.
	 */
	public void selectTab(int tabIndex) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View tab = this.getChildAt(i);
			if (i == tabIndex) {
				tab.setSelected(true);
			} else {
				tab.setSelected(false);
			}
		}
	}
	
	public void addTab(final int index, String title, OnClickListener listener) {
		ThemeTabItem tab = new ThemeTabItem(this.context, index, title);
		tab.setOnClickListener(listener);
		this.addView(tab, new LinearLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.theme_tab_width),
				LayoutParams.WRAP_CONTENT));
	}

}
