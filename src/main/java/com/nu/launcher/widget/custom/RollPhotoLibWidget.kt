/*
 * Describes a fixed 4×3 launcher widget with an untranslated label, a preview drawable, and an
 * icon and resize mode of 0; its minimum span equals its span.
 */
package com.nu.launcher.widget.custom

import android.content.Context

import androidx.annotation.Keep

import com.nu.launcher.LauncherWidget
import com.nu.launcher.R

@Keep
class RollPhotoLibWidget(val context: Context) : LauncherWidget {
    override fun getWidgetLayout() = R.layout.b1

    override fun getLabel() = "RollPhoto"

    override fun getIcon() = 0

    override fun getPreviewImage() = R.drawable.u5

    override fun getResizeMode() = 0

    override fun getSpanX() = 4

    override fun getSpanY() = 3

    override fun getMinSpanX() = 4

    override fun getMinSpanY() = 3
}
