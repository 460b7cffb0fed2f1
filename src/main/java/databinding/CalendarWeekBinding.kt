/*
 * Inflates calendar_week and keeps its content view and week text, found once with
 * requireViewById.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_week: its root and the views the widget code uses. */
class CalendarWeekBinding private constructor(val root: View) {
    val content: View = ViewCompat.requireViewById(root, R.id.content)
    /**
     * Throws IllegalArgumentException during construction if calendar_week has no week_text view.
     */
    val weekText: TextView = ViewCompat.requireViewById(root, R.id.week_text)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarWeekBinding {
            // Attaching is done by addView after inflation; without a parent the returned root is
            // unattached.
            val root = inflater.inflate(R.layout.calendar_week, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarWeekBinding(root)
        }
    }
}
