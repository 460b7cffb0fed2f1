/*
 * Inflates layout clock_two and looks up four of its views by id at construction, so callers reach
 * them as fields; requireViewById throws if any id is missing.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AnalogClock

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout clock_two: its root and the views the widget code uses. */
class ClockTwoBinding private constructor(val root: View) {
    val clockBg: View = ViewCompat.requireViewById(root, R.id.clock_bg)
    val backgroundView: View = ViewCompat.requireViewById(root, R.id.background_view)
    val analogClock: AnalogClock = ViewCompat.requireViewById(root, R.id.analog_clock)
    val dialOverlay: View = ViewCompat.requireViewById(root, R.id.dial_overlay)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClockTwoBinding {
            // parent supplies only the layout params here; the root is added to it afterwards only
            // when attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.clock_two, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return ClockTwoBinding(root)
        }
    }
}
