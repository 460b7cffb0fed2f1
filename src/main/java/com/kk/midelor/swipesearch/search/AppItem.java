package com.kk.midelor.swipesearch.search;

import android.graphics.drawable.Drawable;

/**
 * One app shown in the search grid: its label and icon, and the entry it came from.
 */
public class AppItem {

	public String label;
	public Drawable icon;
	public ItemSource source;

	@Override
	public String toString() {
		return label;
	}

	/** What the item was made from; handed back to the caller on clicks through the item's tag. */
	public interface ItemSource {
	}
}
