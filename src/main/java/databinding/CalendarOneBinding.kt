/*
 * Inflates calendar_one and keeps its container, a decorator image and the date and weekday texts
 * as typed, non-null fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_one: its root and the views the widget code uses. */
class CalendarOneBinding private constructor(val root: View) {
    val container: View = ViewCompat.requireViewById(root, R.id.container)
    /**
     * decorator is an ImageView, so callers can set its drawable without a cast.
     */
    val decorator: ImageView = ViewCompat.requireViewById(root, R.id.decorator)
    val dateText: TextView = ViewCompat.requireViewById(root, R.id.date_text)
    val weekDayText: TextView = ViewCompat.requireViewById(root, R.id.week_day_text)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarOneBinding {
            // inflate is the only entry point; root is added to parent only when attachToParent is
            // true and parent is non-null.
            val root = inflater.inflate(R.layout.calendar_one, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarOneBinding(root)
        }
    }
}
