package com.midelor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

public final class Utilities {

    /** RenderScript's intrinsic blur exists from API 17 on. */
    public static final boolean blurSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static final boolean ATLEAST_S = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

    /**
     * TextClock.refreshTime() exists from API 30 on: it sets the clock's text at once, so text
     * watchers added after inflation are run without waiting for the next tick.
     */
    public static final boolean NEEDS_TIME_REFRESH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

    private Utilities() {
    }

    /** Draws the page behind a transparent status bar. */
    public static void applyStatusBarStyle(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Draws the page behind a transparent navigation bar. */
    public static void applyNavigationBarStyle(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /** Starts the activity in a new task; false, with a log line, when nothing can start it. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("Utilities", "Unable to launch " + intent, e);
            return false;
        }
    }

    public static float pxFromDp(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
