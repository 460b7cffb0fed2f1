package databinding

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.nu.launcher.R

/** Data binding of layout calendar_dialog (made by DataBindingUtil.inflate): the views the dialog uses. */
class CalendarDialogBinding(root: View) : ViewDataBinding(root) {
    val container: ConstraintLayout = ViewCompat.requireViewById(root, R.id.container)
    val recyclerView: RecyclerView = ViewCompat.requireViewById(root, R.id.recycler_view)
    val loading: View = ViewCompat.requireViewById(root, R.id.loading)
}
