package com.nu.launcher.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/** The launcher's theme settings, as the theme store saves them. */
public class LauncherSettings {
	/** Folder of the downloaded themes; set when the application starts. */
	public static String themeDirectory;

	/** The applied theme's package, or null when none was applied. */
	public static String getThemePackageName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme_package_name", null);
	}

	/** The applied theme's package; the launcher's own package when none was applied. */
	public static String getThemePackage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme_package_name", context.getPackageName());
	}

	/** Which built-in themes the store offers: 0 or 1 the Android L and native ones, 2 the material ones. */
	public static int getThemeStyle(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_theme_style", 0);
	}
}
