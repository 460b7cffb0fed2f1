package com.midelor.util

import android.content.res.Resources

object ScreenUtils {
    /** dp in pixels of the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
