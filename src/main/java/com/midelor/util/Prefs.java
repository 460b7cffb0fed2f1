package com.midelor.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class Prefs {
	private Prefs() {
	}

	/** Reports a user action (category, action) to the analytics. */
	public static void logEvent(Context context, String category, String action) {
		MobclickAgent.onEvent(context, category, action);
	}
}
