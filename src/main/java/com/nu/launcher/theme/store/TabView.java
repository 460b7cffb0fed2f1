package com.nu.launcher.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One page of a store tab activity. The activity drives it through these lifecycle calls; a page
 * overrides the ones it needs, the rest do nothing.
 */
public class TabView extends FrameLayout {

	public TabView(Context context) {
		super(context);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Looks up the page's views once its layout is inflated. */
	protected void initViews(Bundle savedInstanceState) {
	}

	protected void initView(Bundle savedInstanceState) {
	}

	/** The page became the selected one. */
	protected void showContent() {
	}

	protected void onShow() {
	}

	/** The activity starts (again). */
	protected void onLoad() {
	}

	/** The activity stops. */
	protected void onHide() {
	}

	public void refresh() {
	}

	public void refreshThemes() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The activity is destroyed: unregister receivers, drop the lists. */
	protected void onDetach() {
	}

	protected void release() {
	}

	protected void destroy() {
	}
}
