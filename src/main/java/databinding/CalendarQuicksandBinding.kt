/*
 * Inflates calendar_quicksand and holds its content view, its month text and a week row as two
 * sets of seven TextViews, one of dates and one of weekday labels, each running Sunday to
 * Saturday. All sixteen lookups run in declaration order while the binding is built, and any
 * missing id throws before inflate returns.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_quicksand: its root and the views the widget code uses. */
class CalendarQuicksandBinding private constructor(val root: View) {
    val content: View = ViewCompat.requireViewById(root, R.id.content)
    val monthText: TextView = ViewCompat.requireViewById(root, R.id.month_text)
    /**
     * dateSun to dateSat mirror labelSun to labelSat below, so each weekday has a date field and a
     * label field with the same suffix.
     */
    val dateSun: TextView = ViewCompat.requireViewById(root, R.id.date_sun)
    val dateMon: TextView = ViewCompat.requireViewById(root, R.id.date_mon)
    val dateTue: TextView = ViewCompat.requireViewById(root, R.id.date_tue)
    val dateWed: TextView = ViewCompat.requireViewById(root, R.id.date_wed)
    val dateThu: TextView = ViewCompat.requireViewById(root, R.id.date_thu)
    val dateFri: TextView = ViewCompat.requireViewById(root, R.id.date_fri)
    val dateSat: TextView = ViewCompat.requireViewById(root, R.id.date_sat)
    val labelSun: TextView = ViewCompat.requireViewById(root, R.id.label_sun)
    val labelMon: TextView = ViewCompat.requireViewById(root, R.id.label_mon)
    val labelTue: TextView = ViewCompat.requireViewById(root, R.id.label_tue)
    val labelWed: TextView = ViewCompat.requireViewById(root, R.id.label_wed)
    val labelThu: TextView = ViewCompat.requireViewById(root, R.id.label_thu)
    val labelFri: TextView = ViewCompat.requireViewById(root, R.id.label_fri)
    val labelSat: TextView = ViewCompat.requireViewById(root, R.id.label_sat)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarQuicksandBinding {
            // The layout is inflated with parent for its layout params but without attaching, and
            // is then added only if asked.
            val root = inflater.inflate(R.layout.calendar_quicksand, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarQuicksandBinding(root)
        }
    }
}
