/*
 * Inflates calendar_item with the same two ids as ItemClockFreeStyleBinding, but with an inflate
 * that takes a parent and can attach to it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout calendar_item: a style's preview and its selected mark. */
class CalendarItemBinding private constructor(val root: View) {
    val iv: ImageView = ViewCompat.requireViewById(root, R.id.iv)
    val selectedMark: View = ViewCompat.requireViewById(root, R.id.selected_mark)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarItemBinding {
            // Inflating against parent lets it give root its layout params even when the root is
            // not attached.
            val root = inflater.inflate(R.layout.calendar_item, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return CalendarItemBinding(root)
        }
    }
}
