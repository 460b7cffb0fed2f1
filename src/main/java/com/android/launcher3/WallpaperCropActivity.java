package com.android.launcher3;

/** Only the name of the preference file that keeps the wallpaper size. */
public class WallpaperCropActivity {
	public static String getSharedPreferencesKey() {
		return WallpaperCropActivity.class.getName();
	}
}
