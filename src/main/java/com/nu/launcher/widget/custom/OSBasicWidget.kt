package com.nu.launcher.widget.custom

import android.content.Context
import android.widget.FrameLayout

/**
 * Base of this launcher's home-screen widget views. It fills itself with one WidgetContainerView,
 * which draws the startColor/endColor backdrop and holds the widget's layouts. The launcher builds
 * the view, gives it its id (setAppWidget), runs initWidget, then applyType with the saved type and
 * applyColors with the saved colours.
 */
abstract class OSBasicWidget(context: Context) : FrameLayout(context) {
    val container = WidgetContainerView(context)

    /** The same view as container. */
    val widgetLayout get() = container

    /** The launcher's id of this widget; -1 until setAppWidget. */
    var widgetId = -1

    /** The type last given to applyType. */
    var widgetType = ""

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    open fun setAppWidget(id: Int) {
        widgetId = id
    }

    open fun initWidget() {
    }

    open fun applyType(type: String) {
        widgetType = type
    }

    open fun applyColors(colors: ArrayList<Int>) {
    }

    /** Whether a title shows with the widget; those that draw their own text turn it off. */
    var showTitle = true

    abstract fun getTitle(): String
}
