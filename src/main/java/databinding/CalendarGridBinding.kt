/*
 * Inflates calendar_grid and holds typed references to its month, year, week and header texts and
 * one text per weekday. Fields are looked up in declaration order during construction, so a
 * missing id throws before the binding is returned.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_grid: its root and the views the widget code uses. */
class CalendarGridBinding private constructor(val root: View) {
    val content: View = ViewCompat.requireViewById(root, R.id.content)
    val monthText: TextView = ViewCompat.requireViewById(root, R.id.month_text)
    val yearText: TextView = ViewCompat.requireViewById(root, R.id.year_text)
    val weekText: TextView = ViewCompat.requireViewById(root, R.id.week_text)
    val headerText: TextView = ViewCompat.requireViewById(root, R.id.header_text)
    /**
     * Seven day fields follow, one per weekday from Sunday to Saturday, each required to exist in
     * the layout.
     */
    val dateSun: TextView = ViewCompat.requireViewById(root, R.id.date_sun)
    val dateMon: TextView = ViewCompat.requireViewById(root, R.id.date_mon)
    val dateTue: TextView = ViewCompat.requireViewById(root, R.id.date_tue)
    val dateWed: TextView = ViewCompat.requireViewById(root, R.id.date_wed)
    val dateThu: TextView = ViewCompat.requireViewById(root, R.id.date_thu)
    val dateFri: TextView = ViewCompat.requireViewById(root, R.id.date_fri)
    val dateSat: TextView = ViewCompat.requireViewById(root, R.id.date_sat)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarGridBinding {
            // Passing false to inflate returns the inflated root itself; attaching is done after,
            // and only when parent is non-null.
            val root = inflater.inflate(R.layout.calendar_grid, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarGridBinding(root)
        }
    }
}
