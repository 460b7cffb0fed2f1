package com.nu.launcher.theme.store;

import android.view.View;

/** The installed tab of ThemeTabActivity: shows pager page 1. */
public class InstalledTabClickListener implements View.OnClickListener {
	private final ThemeTabActivity activity;

	public InstalledTabClickListener(ThemeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectPage(1);
	}
}
