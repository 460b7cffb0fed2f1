package com.nu.launcher.util;

import android.content.ComponentName;
import android.content.Intent;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The intent that starts an app's launcher activity in its own task. */
    public static Intent getLaunchIntent(String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
