/*
 * Inflates calendar_empty and keeps its content view; the private constructor means inflate is the
 * only way to build one.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_empty: its root and the views the widget code uses. */
class CalendarEmptyBinding private constructor(val root: View) {
    /**
     * requireViewById throws IllegalArgumentException if the layout lacks this id, so construction
     * fails rather than leaving a null field.
     */
    val content: View = ViewCompat.requireViewById(root, R.id.content)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarEmptyBinding {
            val root = inflater.inflate(R.layout.calendar_empty, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarEmptyBinding(root)
        }
    }
}
