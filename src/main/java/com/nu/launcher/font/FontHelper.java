package com.nu.launcher.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface for launcher labels. The launcher ships no font of its own, so labels use the
 * system default.
 */
public final class FontHelper {
    private FontHelper() {
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static int getTypefaceStyle(Context context) {
        return Typeface.NORMAL;
    }
}
