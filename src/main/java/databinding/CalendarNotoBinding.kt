/*
 * Inflates calendar_noto and holds typed references to its content view and its month, year, time,
 * weekday and day texts, all looked up once when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_noto: its root and the views the widget code uses. */
class CalendarNotoBinding private constructor(val root: View) {
    /**
     * Each lookup throws IllegalArgumentException when the id is absent from the inflated layout,
     * so every field is non-null once the constructor returns.
     */
    val content: View = ViewCompat.requireViewById(root, R.id.content)
    val monthText: TextView = ViewCompat.requireViewById(root, R.id.month_text)
    val yearText: TextView = ViewCompat.requireViewById(root, R.id.year_text)
    val timeText: TextView = ViewCompat.requireViewById(root, R.id.time_text)
    val weekdayText: TextView = ViewCompat.requireViewById(root, R.id.weekday_text)
    val dayText: TextView = ViewCompat.requireViewById(root, R.id.day_text)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarNotoBinding {
            val root = inflater.inflate(R.layout.calendar_noto, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarNotoBinding(root)
        }
    }
}
