package com.nu.launcher.theme.store;

import android.content.Intent;

/**
 * Background work of the local wallpaper tab: finds the installed themes of other launchers, copies
 * their wallpapers into the cache and tells the tab to reload.
 */
public class ThemeLoader implements Runnable {
	private final WallpaperLocalView view;

	public ThemeLoader(WallpaperLocalView view) {
		this.view = view;
	}

	@Override
	public void run() {
		WallpaperLocalView.loadThemeList(view);
		WallpaperLocalView.saveThemeWallpapers(view);
		view.activity.sendBroadcast(new Intent("action_theme_install_update").setPackage(view.activity.getPackageName()));
	}
}
