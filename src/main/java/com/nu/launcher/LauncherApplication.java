package com.nu.launcher;

import android.app.Application;
import android.content.Context;

import com.nu.launcher.settings.LauncherSettings;

public class LauncherApplication extends Application {
	private static Context appContext;
	/** The launcher's own storage folder: theme config and theme packages live below it. */
	public static String storagePath;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		storagePath = getFilesDir().getAbsolutePath();
		LauncherSettings.getThemeDirectory = storagePath + "/.Theme/";
	}

	public static Context getAppContext() {
		return appContext;
	}
}
