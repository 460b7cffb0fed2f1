/*
 * Hosts a calendar view inside a workspace widget and switches it between a 2-cell-wide layout and
 * a 4x2 layout when a broadcast requests a new style. While attached to a window, the view listens
 * for refresh broadcasts. One addressed to this `widgetId` carries a JSON bean whose `span_x`
 * selects `shrinkToNarrow` or `tryPlaceWide`. After that, the style is persisted and applied.
 * `setAppWidget` creates the calendar that `applyType` and `onMeasure` act on, and until then both
 * skip it.
 */
package com.nu.launcher.widget.custom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.lib.widgetbox.calendarwidget.CalendarWidgetView
import com.lib.widgetbox.clockcalenderwidget.data.ClockCalendarBean
import com.midelor.util.ToastUtil
import com.nu.launcher.Launcher
import com.nu.launcher.LauncherAppWidgetInfo
import com.nu.launcher.LauncherModel
import com.nu.launcher.R
import com.nu.launcher.Workspace

import clockcalendar.ClockCalendarStore

import java.io.IOException

class CalendarLibWrapView @Throws(IOException::class) constructor(context: Context) : OSBasicWidget(context) {
    /**
     * Stays null until `setAppWidget` runs.
     */
    var calendar: CalendarWidgetView? = null

    /**
     * Registered in `onAttachedToWindow` and unregistered in `onDetachedFromWindow`.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing `widget_id` extra reads as 0, so such a broadcast matches only a widget
            // whose id is 0.
            if ("clock_calendar_refresh_action" == intent.action
                    && widgetId == intent.getIntExtra("widget_id", 0)) {
                val json = intent.getStringExtra("widget_bean")
                if (json != null && json.length != 0) {
                    // Malformed JSON becomes null and the broadcast is ignored without any
                    // message.
                    val bean = runCatching {
                        Gson().fromJson(json, ClockCalendarBean::class.java)
                    }.getOrNull()
                    if (bean != null) {
                        // Any `span_x` other than 2 requests the wide layout. If that placement
                        // fails, the method returns before saving, so the stored style stays
                        // unchanged.
                        if (bean.span_x == 2) {
                            shrinkToNarrow()
                        } else if (!tryPlaceWide()) {
                            // No free 4x2 spot for the wide layout
                            ToastUtil.makeText(context, R.string.b2, 0).show()
                            return
                        }
                        // The user has selected a new style, persist it
                        ClockCalendarStore.saveType(context, widgetId, bean.type)
                        ClockCalendarStore.saveBean(context, widgetId, json)

                        // Load the style right now
                        applyType(bean.type)

                        ToastUtil.makeText(context, "Apply change", 0).show()
                    }
                }
            }
        }
    }

    /**
     * The attributes are ignored, so XML inflation builds the same view as the one-argument
     * constructor.
     */
    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet?) : this(context)

    override fun applyColors(colors: ArrayList<Int>) {
        super.applyColors(colors)
    }

    override fun getTitle(): String {
        return ""
    }

    override fun applyType(type: String) {
        var styleType = type
        // For example, `applyType("")` applies "nice_calendar_1", both to the base class and to
        // the calendar.
        if (styleType.length == 0) {
            styleType = "nice_calendar_1"
        }
        super.applyType(styleType)

        calendar?.setCalendarType(styleType)
    }

    fun shrinkToNarrow() {
        // The item info sits on this view or on its parent host view
        var item: Any? = tag
        val itemView: View
        if (item == null) {
            item = (parent as View).tag
            itemView = parent as View
        } else {
            itemView = this
        }

        if (item is LauncherAppWidgetInfo && item.spanX == 2) {
            return
        }

        // Requires the view's context to be a Launcher, or the cast throws.
        val workspace = (context as Launcher).workspace
        if (workspace != null && item is LauncherAppWidgetInfo) {
            item.spanX = 2
            item.spanY = 2
            // Shifts the widget one column right. For example, a 4-wide widget at `cellX` 0 ends
            // up at `cellX` 1 spanning columns 1–2.
            item.cellX++

            val cellLayout = workspace.getParentCellLayoutForView(itemView)
            val screenId = workspace.getIdForScreen(cellLayout)

            // A view can have only one parent, so it is removed before `addInScreen` adds it
            // again.
            cellLayout.removeView(itemView)

            workspace.addInScreen(itemView, -100L, screenId, item.cellX, item.cellY, item.spanX, item.spanY)

            LauncherModel.updateItemInDatabase(context, item)
        }
    }

    fun tryPlaceWide(): Boolean {
        // The item info sits on this view or on its parent host view
        var item: Any? = tag
        val itemView: View
        if (item == null) {
            item = (parent as View).tag
            itemView = parent as View
        } else {
            itemView = this
        }
        // A widget that is already 4 wide counts as placed and is not moved.
        if (item is LauncherAppWidgetInfo && item.spanX == 4) {
            return true
        }
        val workspace = (context as Launcher).workspace as Workspace

        if (item is LauncherAppWidgetInfo) {
            val cellLayout = workspace.getParentCellLayoutForView(itemView)
            val screenId = workspace.getIdForScreen(cellLayout)

            val searchXY = intArrayOf(0, 0)
            // Freeing the widget's own cells lets the search reuse them. For example, a 2x2 widget
            // at column 0 can grow in place when columns 2–3 are free.
            cellLayout.markCellsAsUnoccupiedForView(itemView)
            // On success, `searchXY` receives the top-left cell of the free 4x2 area.
            if (cellLayout.findCellForSpan(searchXY, 4, 2)) {
                // We found a spot, move the widget there
                cellLayout.removeView(itemView)
                item.cellX = searchXY[0]
                item.cellY = searchXY[1]
                item.spanX = 4
                item.spanY = 2
                workspace.addInScreen(itemView, -100L,
                    screenId, searchXY[0],
                    searchXY[1], 4, 2)
                LauncherModel.updateItemInDatabase(context, item)
                return true
            }
            // No room: the widget stays where it is and keeps its cells.
            cellLayout.markCellsAsOccupiedForView(itemView)
        }
        // Also reached when the tag is not a `LauncherAppWidgetInfo`, without anything being
        // moved.
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Any failure to register is swallowed, and the widget then simply gets no refreshes.
        runCatching {
            ContextCompat.registerReceiver(context, receiver, IntentFilter("clock_calendar_refresh_action"),
                    ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        runCatching {
            context.unregisterReceiver(receiver)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The calendar is forced to exactly the size that `container` got from `super.onMeasure`.
        val parentWidth = container.measuredWidth
        val parentHeight = container.measuredHeight

        calendar?.measure(
                View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY)
        )
    }

    override fun setAppWidget(id: Int) {
        super.setAppWidget(id)

        // Clearing first keeps a single calendar when `setAppWidget` is called again.
        container.removeAllViews()
        val view = CalendarWidgetView(context, id)
        calendar = view
        container.addView(view)

        // Clear the background gradient
        container.setStartColor(0)
        container.setEndColor(0)
    }
}
