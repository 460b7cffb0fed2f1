package com.midelor.util;

import android.os.Build;

public final class Utilities {

    /** RenderScript's intrinsic blur exists from API 17 on. */
    public static final boolean blurSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    private Utilities() {
    }
}
