package com.nu.launcher.theme.store;

import android.os.Handler;
import android.os.Looper;

/** Runs the installed view's apply steps on the main thread. */
public class ThemeHandler extends Handler {
	public ThemeHandler(ThemeInstalledView view) {
		super(Looper.getMainLooper());
	}
}
