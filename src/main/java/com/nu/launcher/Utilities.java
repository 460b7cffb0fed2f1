/*
 * Holds one static flag: whether the device runs API level 17 or newer.
 */
package com.nu.launcher;

import android.os.Build;

public final class Utilities {
    public static final boolean ATLEAST_JB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    private Utilities() {
    }
}
