/*
 * Refreshes the third layout's weekday label whenever its date field's text changes. The day comes
 * from the system clock, not from the new text, and the other two callbacks do nothing.
 */
package com.nu.launcher.widget.custom

import android.text.Editable
import android.text.TextWatcher

import databinding.CalendarThreeBinding

import java.util.Calendar

class CalendarThreeDateWatcher(private var binding : CalendarThreeBinding) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        val calendar: Calendar = Calendar.getInstance()
        val todayWeek: Int = calendar.get(Calendar.DAY_OF_WEEK)
        binding.weekDayText.text = ColorSimpleCalendarWidgetView.weekDays[todayWeek - 1]
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
