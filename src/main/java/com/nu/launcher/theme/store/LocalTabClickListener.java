package com.nu.launcher.theme.store;

import android.view.View;

/** The local tab of WallpaperTabActivity: shows pager page 1. */
public class LocalTabClickListener implements View.OnClickListener {
	private final WallpaperTabActivity activity;

	public LocalTabClickListener(WallpaperTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(1);
	}
}
