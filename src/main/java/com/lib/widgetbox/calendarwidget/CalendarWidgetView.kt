/*
 * Init builds the title and a seven-column grid, then applies the first style, so a new view is
 * coloured and filled before any caller sets a type. From then on, setCalendarType is the single
 * entry point: it recolours the card and title, then calls showMonth, which rebuilds the whole
 * grid through cell. The grid holds seven weekday headers, blank cells up to the first day, and
 * one cell per day. The month shown is the one current at the last setCalendarType call.
 */
package com.lib.widgetbox.calendarwidget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.nu.launcher.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The month calendar of calendar widget widgetId: the month's name over its days in weeks from
 * Sunday, today marked. Its type, nice_calendar_1..6, picks the card, text and mark colours.
 */
class CalendarWidgetView(context: Context, val widgetId: Int) : LinearLayout(context) {
    val title = TextView(context)
    val days = GridLayout(context)

    /** The type shown; an unknown type given to setCalendarType leaves it as it was. */
    var type = ""
        private set

    init {
        orientation = VERTICAL
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        title.gravity = Gravity.CENTER
        days.columnCount = 7
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(days, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setCalendarType("nice_calendar_1")
    }

    fun setCalendarType(type: String) {
        // The type's trailing number picks the row: "nice_calendar_3" gives 3, which is index 2.
        // Both "nice_calendar_7" (index 6) and a type with no number (0, so index -1) find no row
        // and return before anything changes.
        val style = STYLES.getOrNull((type.removePrefix("nice_calendar_").toIntOrNull() ?: 0) - 1) ?: return
        this.type = type
        background = GradientDrawable().apply {
            setColor(style[0])
            cornerRadius = 16 * resources.displayMetrics.density
        }
        title.setTextColor(style[1])
        showMonth(style[1], style[2])
    }

    private fun showMonth(textColor: Int, markColor: Int) {
        val today = Calendar.getInstance()
        // The pattern gives the full month name and four-digit year in the default locale.
        title.text = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(today.time)
        days.removeAllViews()
        WEEKDAYS.forEach { days.addView(cell(resources.getString(it), textColor)) }
        val first = today.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        // DAY_OF_WEEK counts Sunday as 1. A month starting on Wednesday (4) gets 3 blanks, so day
        // 1 sits under the fourth header.
        repeat(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) { days.addView(cell("", textColor)) }
        // The actual maximum follows the month and year, e.g. 29 for February in a leap year.
        for (day in 1..today.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val cell = cell(day.toString(), textColor)
            if (day == today.get(Calendar.DAY_OF_MONTH)) {
                cell.setTextColor(Color.WHITE)
                cell.background = GradientDrawable().apply {
                    cornerRadius = 12 * resources.displayMetrics.density
                    setColor(markColor)
                }
            }
            days.addView(cell)
        }
    }

    private fun cell(text: String, color: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 11f
        setTextColor(color)
        // A width of 0 with a column weight of 1 makes the seven columns share the grid's width
        // equally, whatever the text.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 }
    }

    companion object {
        private val WEEKDAYS = intArrayOf(R.string.day_sun, R.string.day_mon, R.string.day_tue,
                R.string.day_wed, R.string.day_thu, R.string.day_fri, R.string.day_sat)

        /** Card, text and today's mark of nice_calendar_1..6. */
        private val STYLES = listOf(
                intArrayOf(0xFFFFFFFF.toInt(), 0xFF263238.toInt(), 0xFFE53935.toInt()),
                intArrayOf(0xFF263238.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFA000.toInt()),
                intArrayOf(0xFFFF3D80.toInt(), 0xFFFFFFFF.toInt(), 0xFF880E4F.toInt()),
                intArrayOf(0xFF1E88E5.toInt(), 0xFFFFFFFF.toInt(), 0xFF0D47A1.toInt()),
                intArrayOf(0xFFE8F5E9.toInt(), 0xFF1B5E20.toInt(), 0xFF43A047.toInt()),
                intArrayOf(0xFFFFF8E1.toInt(), 0xFF5D4037.toInt(), 0xFFFF6F00.toInt()))
    }
}
