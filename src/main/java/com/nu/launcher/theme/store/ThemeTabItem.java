/*
 * A single tab made of a title and a bottom line inflated from a layout. setSelected recolors
 * both: blue from resources when selected, fixed greys otherwise. getId returns the index given to
 * the first constructor, while the XML constructors leave the index at 0 and the title null.
 */
package com.nu.launcher.theme.store;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nu.launcher.R;

public class ThemeTabItem extends FrameLayout {
	private Context context;
	private int index;
	private TextView titleView;
	private ImageView bottomLineView;
	private String title;

	public ThemeTabItem(Context context, int index, String title) {
		super(context);
		this.context = context;
		this.index = index;
		this.title = title;
		this.initView();
	}

	public ThemeTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	public ThemeTabItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initView();
	}
	
	/**
	 * Returning index here overrides any id set with setId, so lookups by id see the tab's index.
	 */
	@Override
	public int getId() {
		return this.index;
	}

	private void initView() {
		LayoutInflater.from(this.context).inflate(R.layout.theme_tab_item, this, true);
		this.titleView = (TextView) this.findViewById(R.id.theme_tab_item_title);
		this.titleView.setText(this.title);
		this.bottomLineView = (ImageView) this.findViewById(R.id.theme_tab_item_bottom_line);
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			int selectedColor = getResources().getColor(R.color.theme_color_blue2);
			this.titleView.setTextColor(selectedColor);
			// The line background is reset on each call, and its old filter is cleared before the
			// new tint is multiplied in.
			this.bottomLineView.setBackgroundResource(R.drawable.theme_tab_item_line);
			Drawable drawable = this.bottomLineView.getBackground();
			drawable.clearColorFilter();
			drawable.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
		} else {
			// The unselected state uses a grey title and a lighter grey tint on the same line
			// drawable.
			this.titleView.setTextColor(0xFF9A9A9A);
			this.bottomLineView.setBackgroundResource(R.drawable.theme_tab_item_line);
			Drawable drawable = this.bottomLineView.getBackground();
			drawable.clearColorFilter();
			drawable.setColorFilter(0xFFD7D7D7, PorterDuff.Mode.MULTIPLY);
		}
	}

}
