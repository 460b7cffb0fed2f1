package com.nu.launcher.util;

import android.content.Intent;

import com.nu.launcher.LauncherApplication;

public class LauncherUtils {
	/** Broadcast when the store changed the wallpaper or its size. */
	public static final String ACTION_WALLPAPER_CHANGE = "com.nu.launcher.ACTION_WALLPAPER_CHANGE";

	/** Tells the launcher that the wallpaper changed. */
	public static void sendWallpaperChange() {
		Intent intent = new Intent(ACTION_WALLPAPER_CHANGE);
		intent.setPackage(LauncherApplication.getAppContext().getPackageName());
		LauncherApplication.getAppContext().sendBroadcast(intent);
	}
}
