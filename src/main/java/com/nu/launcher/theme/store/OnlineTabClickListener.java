package com.nu.launcher.theme.store;

import android.view.View;

/** The online tab of ThemeTabActivity: shows pager page 0. */
public class OnlineTabClickListener implements View.OnClickListener {
	private final ThemeTabActivity activity;

	public OnlineTabClickListener(ThemeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectPage(0);
	}
}
