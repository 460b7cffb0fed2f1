package com.lib.widgetbox.clockcalenderwidget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextClock

import com.google.gson.Gson
import com.lib.widgetbox.clockcalenderwidget.data.ClockCalendarBean

import clockcalendar.ClockCalendarStore

/**
 * The time and date of calendar/time widget widgetId. A style bean's span picks the layout (4 wide:
 * the time beside the date; else the time over it) and its type the colours: the number the type
 * ends with picks a style, else the first. The bean saved for the widget is applied when the view
 * is built, so the widget comes back as it was left.
 */
class CalendarTimeWeatherWidgetView(context: Context, val widgetId: Int) : LinearLayout(context) {
    val time = TextClock(context)
    val date = TextClock(context)

    var type = ""
        private set
    var textColor = 0
        private set
    private var colors: List<Int> = emptyList()

    init {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        time.textSize = 28f
        time.maxLines = 1
        date.textSize = 14f
        date.format12Hour = "EEE, MMM d"
        date.format24Hour = "EEE, MMM d"
        val pad = (12 * resources.displayMetrics.density).toInt()
        date.setPadding(pad, 0, pad, 0)
        // Wrapped, so the time and date sit side by side in a row and centred one over the other.
        addView(time, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(date, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setCalendarType("")
        ClockCalendarStore.getBean(context, widgetId)?.let { json ->
            runCatching { Gson().fromJson(json, ClockCalendarBean::class.java) }.getOrNull()?.let { applyBean(it) }
        }
    }

    fun applyBean(bean: ClockCalendarBean) {
        val wide = bean.span_x == 4
        orientation = if (wide) HORIZONTAL else VERTICAL
        time.textSize = if (wide) 40f else 28f
        setCalendarType(bean.type)
    }

    fun setCalendarType(type: String) {
        this.type = type
        val number = type.substringAfterLast('_').toIntOrNull() ?: 1
        val style = STYLES[Math.floorMod(number - 1, STYLES.size)]
        background = GradientDrawable().apply {
            setColor(style[0])
            cornerRadius = 16 * resources.displayMetrics.density
        }
        textColor = style[1]
        showColors()
    }

    /** Colours the texts with colors[0]; an empty list or a first colour of 0: the style's colour. */
    fun setColorList(colors: List<Int>) {
        this.colors = colors
        showColors()
    }

    private fun showColors() {
        val color = colors.firstOrNull()?.takeIf { it != 0 } ?: textColor
        time.setTextColor(color)
        date.setTextColor(color)
    }

    companion object {
        /** Card and text colours. */
        private val STYLES = listOf(
                intArrayOf(0xCC263238.toInt(), 0xFFFFFFFF.toInt()),
                intArrayOf(0xFFFFFFFF.toInt(), 0xFF263238.toInt()),
                intArrayOf(0xFF5E35B1.toInt(), 0xFFFFF59D.toInt()),
                intArrayOf(0xFFFFE0B2.toInt(), 0xFFBF360C.toInt()))
    }
}
