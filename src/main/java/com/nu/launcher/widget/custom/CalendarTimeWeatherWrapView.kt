/*
 * Wraps a library calendar view and lets broadcasts change its style and its size on the launcher
 * workspace. setAppWidget creates the inner view for a widget id, and applyType and applyColors
 * forward to it. While the wrapper is attached to a window, a receiver listens for refresh
 * broadcasts that carry a widget id and a JSON bean. For a matching id it resizes the widget to
 * 2x2 or 4x2 cells, then stores the bean's type and JSON and applies the bean to the inner view.
 * Resizing moves the view within its cell layout and writes the new position to the launcher
 * database.
 */
package com.nu.launcher.widget.custom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.lib.widgetbox.clockcalenderwidget.data.ClockCalendarBean
import com.midelor.util.ToastUtil
import com.nu.launcher.Launcher
import com.nu.launcher.LauncherModel
import com.nu.launcher.R
import com.nu.launcher.LauncherAppWidgetInfo
import com.nu.launcher.Workspace
import java.io.IOException
import java.util.ArrayList
import clockcalendar.ClockCalendarStore

class CalendarTimeWeatherWrapView: OSBasicWidget {
    @Throws(IOException::class)
    constructor(context: Context) : super(context)

    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet?) : this(context)

    /**
     * Null until setAppWidget runs, so the forwarding methods do nothing before then.
     */
    var calendarTimeView : com.lib.widgetbox.clockcalenderwidget.CalendarTimeWeatherWidgetView? = null

    override fun applyColors(colors: ArrayList<Int>) {
        super.applyColors(colors)
        calendarTimeView?.setColorList(colors)
    }

    override fun getTitle(): String {
        return ""
    }

    override fun applyType(type: String) {
        super.applyType(type)
        calendarTimeView?.setCalendarType(type)
    }

    /**
     * Registered only between onAttachedToWindow and onDetachedFromWindow, so broadcasts sent
     * while the view is detached are missed.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("clock_calendar_refresh_action" == intent.action) {
                // A missing widget_id reads as 0.
                val widgetId = intent.getIntExtra("widget_id", 0)
                if (this@CalendarTimeWeatherWrapView.widgetId == widgetId) {
                    val widgetBean = intent.getStringExtra("widget_bean")
                    if (widgetBean == null || widgetBean.isEmpty()) {
                        return
                    }
                    // runCatching turns malformed JSON into null, so such a broadcast is ignored.
                    runCatching { Gson().fromJson(widgetBean, ClockCalendarBean::class.java) }
                        .getOrNull()?.let {
                            // Any span_x other than 2 requests the wide 4x2 size.
                            if (it.span_x == 2) {
                                shrinkToNarrow()
                            } else {
                                // When the wide size doesn't fit, the toast is shown and the
                                // return skips saving and applying, so the stored type and bean
                                // stay unchanged.
                                if (!tryPlaceWide()) {
                                    ToastUtil.makeText(
                                        context,
                                        R.string.no_room_for_widget,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return
                                }
                            }
                            // A narrow request reaches this point whether or not shrinkToNarrow
                            // moved anything, since that method returns no result.
                            widgetType = it.type

                            ClockCalendarStore.saveType(context, widgetId, it.type)
                            ClockCalendarStore.saveBean(context, widgetId, widgetBean)
                            calendarTimeView?.applyBean(it)
                            ToastUtil.makeText(context, "Apply change", Toast.LENGTH_SHORT)
                                .show()

                        }
                }
            }
        }
    }

    /**
     * The launcher item info comes from this view's tag or, when that is null, from the parent's
     * tag, in which case the parent is the view that gets moved. An item already 2 cells wide is
     * left alone. Otherwise it becomes 2x2 one column to the right; for example, a 4x2 item at
     * cellX 0 is re-added at cellX 1.
     */
    fun shrinkToNarrow() {
        var info = tag
        val view: View
        if (info == null) {
            info = (getParent() as View).tag
            view = getParent() as View
        } else {
            view = this
        }
        if (info is LauncherAppWidgetInfo && info.spanX == 2) {
            return
        }
        // Casts the context to Launcher, which throws unless the view lives in a Launcher
        // activity.
        val launcher = context as Launcher
        val workspace = launcher.getWorkspace()
        if (workspace != null && info is LauncherAppWidgetInfo) {
            info.spanX = 2
            info.spanY = 2
            info.cellX++
            val ourLayout = workspace.getParentCellLayoutForView(view)
            val screen = workspace.getIdForScreen(ourLayout)
            // Removing and re-adding the view makes the workspace lay it out with the new cell and
            // span values.
            ourLayout.removeView(view)
            workspace.addInScreen(view, -100L, screen,info.cellX, info.cellY, info.spanX, info.spanY)
            LauncherModel.updateItemInDatabase(context, info)

        }
    }

    /**
     * Returns true when the item is already 4 wide or has been moved to a free 4x2 area on its own
     * screen. Returns false when no area fits or the tag is not a LauncherAppWidgetInfo.
     */
    fun tryPlaceWide(): Boolean {
        var info = tag
        val view: View
        if (info == null) {
            info = (getParent() as View).tag
            view = getParent() as View
        } else {
            view = this
        }
        if (info is LauncherAppWidgetInfo && info.spanX == 4) {
            return true
        }

        val launcher = context as Launcher
        val workspace = launcher.getWorkspace() as Workspace
        if (info is LauncherAppWidgetInfo) {
            val ourLayout = workspace.getParentCellLayoutForView(view)
            val screen = workspace.getIdForScreen(ourLayout)
            val xy = intArrayOf(0, 0)
            // Freeing the widget's own cells first lets its current position count as free space
            // in the search.
            ourLayout.markCellsAsUnoccupiedForView(view)
            // On success, findCellForSpan writes the found top-left cell into xy.
            if (ourLayout.findCellForSpan(xy, 4, 2)) {
                ourLayout.removeView(view)
                info.cellX = xy[0]
                info.cellY = xy[1]
                info.spanX = 4
                info.spanY = 2
                workspace.addInScreen(view, -100L, screen, info.cellX, info.cellY, info.spanX, info.spanY)
                LauncherModel.updateItemInDatabase(context, info)
                return true
            }
            // No room: the widget stays where it is and keeps its cells.
            ourLayout.markCellsAsOccupiedForView(view)
        }
        return false
    }

    /**
     * runCatching swallows any registration failure.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        runCatching {
            ContextCompat.registerReceiver(
                getContext(),
                receiver,
                IntentFilter("clock_calendar_refresh_action"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering a receiver that was never registered throws IllegalArgumentException, and
        // runCatching absorbs it.
        runCatching { context.unregisterReceiver(receiver) }
    }

    /**
     * Sizes the inner view to exactly the container's measured width and height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val containerWidth = container.getMeasuredWidth()
        val containerHeight = container.getMeasuredHeight()
        calendarTimeView?.measure(
            View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
        )
    }

    /**
     * Replaces any previous inner view with a new one bound to this widget id.
     */
    override fun setAppWidget(widgetId: Int) {
        super.setAppWidget(widgetId)
        container.removeAllViews()
        calendarTimeView = com.lib.widgetbox.clockcalenderwidget.CalendarTimeWeatherWidgetView(context, widgetId)
        container.addView(calendarTimeView!!)
        container.setStartColor(Color.TRANSPARENT)
        container.setEndColor(Color.TRANSPARENT)
    }
}
