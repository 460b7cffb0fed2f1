/*
 * Opens CalendarWidgetDialog for one widget, setting its fields before showing it.
 */
package widget.calendar

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity

object WidgetDialogLauncher {
    fun showDialog(
        widgetType: String,
        widgetId: Int,
        context: Context,
        parent: ViewGroup,
        targetSpan: Int
    ) {
        val dialog = CalendarWidgetDialog()
        dialog.widgetId = widgetId
        dialog.widgetType = widgetType
        dialog.targetSpan = targetSpan
        // context must be an AppCompatActivity, or the cast throws.
        dialog.show((context as AppCompatActivity).supportFragmentManager, "widget_dialog")
    }
}
