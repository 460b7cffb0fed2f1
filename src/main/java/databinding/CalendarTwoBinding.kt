/*
 * Inflates calendar_two and holds its container, a TextClock todayDate, the plain texts prevDate,
 * extraDate and nextDate, and weekday texts for prev, today and next.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextClock
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_two: its root and the views the widget code uses. */
class CalendarTwoBinding private constructor(val root: View) {
    val container: View = ViewCompat.requireViewById(root, R.id.container)
    /**
     * Only todayDate is a TextClock and updates itself with the time; the other date and weekday
     * texts change only when set.
     */
    val todayDate: TextClock = ViewCompat.requireViewById(root, R.id.today_date)
    val prevDate: TextView = ViewCompat.requireViewById(root, R.id.prev_date)
    val extraDate: TextView = ViewCompat.requireViewById(root, R.id.extra_date)
    val nextDate: TextView = ViewCompat.requireViewById(root, R.id.next_date)
    val prevWeekDay: TextView = ViewCompat.requireViewById(root, R.id.prev_week_day)
    val todayWeekDay: TextView = ViewCompat.requireViewById(root, R.id.today_week_day)
    val nextWeekDay: TextView = ViewCompat.requireViewById(root, R.id.next_week_day)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarTwoBinding {
            // Root is inflated with parent's layout params, then added to parent only when
            // attachToParent is true and parent is non-null.
            val root = inflater.inflate(R.layout.calendar_two, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarTwoBinding(root)
        }
    }
}
