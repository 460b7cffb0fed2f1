/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not served:
 * it records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
