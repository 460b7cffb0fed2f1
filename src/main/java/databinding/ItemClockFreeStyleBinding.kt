/*
 * Inflates item_clock_free_style without a parent, so its root gets no layout params at inflation,
 * and finds iv and selected_mark once, throwing if either is missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.nu.launcher.R

/** View binding of layout item_clock_free_style: a style's preview and its selected mark. */
class ItemClockFreeStyleBinding private constructor(val root: View) {
    val iv: ImageView = ViewCompat.requireViewById(root, R.id.iv)
    val selectedMark: View = ViewCompat.requireViewById(root, R.id.selected_mark)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemClockFreeStyleBinding =
            ItemClockFreeStyleBinding(inflater.inflate(R.layout.item_clock_free_style, null, false))
    }
}
