package com.nu.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A package was added or removed: both theme lists are reloaded when the activity starts again. */
public class PackageChangeReceiver extends BroadcastReceiver {
	private final ThemeTabActivity activity;

	public PackageChangeReceiver(ThemeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.needRefresh = true;
	}
}
