package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK (not served here): records nothing. */
public class MobclickAgent {
	public static void onKillProcess(Context context) {
	}
}
