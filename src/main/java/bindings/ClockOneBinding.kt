/*
 * Inflates layout clock_one and looks up five of its views by id once, at construction, so callers
 * reach them as fields. requireViewById throws if any id is missing, so no field is ever left
 * null.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AnalogClock
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout clock_one: its root and the views the widget code uses. */
class ClockOneBinding private constructor(val root: View) {
    val clockBg: View = ViewCompat.requireViewById(root, R.id.clock_bg)
    val clockFace: View = ViewCompat.requireViewById(root, R.id.clock_face)
    val analogClock: AnalogClock = ViewCompat.requireViewById(root, R.id.analog_clock)
    val primaryText: TextView = ViewCompat.requireViewById(root, R.id.primary_text)
    val secondaryText: TextView = ViewCompat.requireViewById(root, R.id.secondary_text)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClockOneBinding {
            // Inflating with attachToParent false lets parent supply only the layout params. The
            // root is added to parent afterwards only when asked, and a null parent means nothing
            // is added.
            val root = inflater.inflate(R.layout.clock_one, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return ClockOneBinding(root)
        }
    }
}
