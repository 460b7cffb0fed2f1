/*
 * Inflates layout clock_three and looks up its clock_bg and analog_clock views by id at
 * construction; requireViewById throws if either id is missing.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AnalogClock

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout clock_three: its root and the views the widget code uses. */
class ClockThreeBinding private constructor(val root: View) {
    val clockBg: View = ViewCompat.requireViewById(root, R.id.clock_bg)
    val analogClock: AnalogClock = ViewCompat.requireViewById(root, R.id.analog_clock)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClockThreeBinding {
            // parent supplies only the layout params here; the root is added to it afterwards only
            // when attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.clock_three, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return ClockThreeBinding(root)
        }
    }
}
