package com.nu.launcher.theme.store;

import android.view.View;

/** The online tab of WallpaperTabActivity: shows pager page 0. */
public class WallpaperOnlineTabClickListener implements View.OnClickListener {
	private final WallpaperTabActivity activity;

	public WallpaperOnlineTabClickListener(WallpaperTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(0);
	}
}
