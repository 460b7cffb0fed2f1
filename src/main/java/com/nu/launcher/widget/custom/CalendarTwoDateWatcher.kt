/*
 * Keeps the second layout's neighbour dates in step with its today field. Every text change reads
 * the current time and writes today's weekday, then the two-digit date and weekday of the previous
 * and next day.
 */
package com.nu.launcher.widget.custom

import android.text.Editable
import android.text.TextWatcher

import databinding.CalendarTwoBinding

import java.text.DecimalFormat
import java.util.Calendar

class CalendarTwoDateWatcher(private var binding : CalendarTwoBinding) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        val calendar: Calendar = Calendar.getInstance()
        val todayWeek: Int = calendar.get(Calendar.DAY_OF_WEEK)
        val day = calendar.timeInMillis
        binding.todayWeekDay.text = ColorSimpleCalendarWidgetView.weekDays[todayWeek - 1]

        // Stepping back a fixed 24 hours from now lands on yesterday, so on the 1st of a month the
        // previous date shows the last day of the month before.
        calendar.timeInMillis = day - 24 * 60 * 60 * 1000
        val prevDay = calendar[Calendar.DAY_OF_MONTH]
        val prevWeek = calendar[Calendar.DAY_OF_WEEK]
        // The "00" pattern pads to two digits: day 5 shows as "05", day 17 as "17".
        val decimalFormat = DecimalFormat("00")
        binding.prevDate.text = decimalFormat.format(prevDay)
        binding.prevWeekDay.text = ColorSimpleCalendarWidgetView.weekDays[prevWeek - 1]

        // A fresh instance is used for tomorrow because calendar was already moved back a day
        // above.
        val nextCalendar: Calendar = Calendar.getInstance()
        nextCalendar.timeInMillis = nextCalendar.timeInMillis + 24 * 60 * 60 * 1000
        val nextDay = nextCalendar[Calendar.DAY_OF_MONTH]
        val nextWeek = nextCalendar[Calendar.DAY_OF_WEEK]
        binding.nextDate.text = decimalFormat.format(nextDay)
        binding.nextWeekDay.text = ColorSimpleCalendarWidgetView.weekDays[nextWeek - 1]
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
