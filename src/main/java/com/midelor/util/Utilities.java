package com.midelor.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public final class Utilities {

    /** RenderScript's intrinsic blur exists from API 17 on. */
    public static final boolean blurSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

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
}
