/*
 * Describes a launcher widget with a fixed layout, a localized label and preview drawable, an icon
 * and resize mode of 0, and a 2×2 span that is also its minimum.
 */
package com.nu.launcher.widget.custom

import android.content.Context

import androidx.annotation.Keep

import com.nu.launcher.LauncherWidget
import com.nu.launcher.R

@Keep
class ColorClockWidget(val context: Context) : LauncherWidget {
    override fun getWidgetLayout() = R.layout.D

    override fun getLabel() = context.resources.getString(R.string.r4)

    override fun getIcon() = 0

    override fun getPreviewImage() = R.drawable.D5

    override fun getResizeMode() = 0

    override fun getSpanX() = 2

    override fun getSpanY() = 2

    override fun getMinSpanX() = 2

    override fun getMinSpanY() = 2
}
