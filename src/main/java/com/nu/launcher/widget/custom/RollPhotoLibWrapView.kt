/*
 * Hosts an auto-scrolling horizontal photo strip inside the basic widget frame. setAppWidget
 * builds the RollPhotoPreview from stored photo paths and selections, applies the widget type and
 * adds the preview. onAttachedToWindow registers one receiver for three actions and starts a
 * self-reposting scroll runnable, and onDetachedFromWindow unregisters the receiver and cancels
 * the runnable. The receiver saves style settings for this widget id, opens the photo editor on
 * display broadcasts, and reapplies the style on theme changes. Touch state from
 * dispatchTouchEvent and the toRight flag steer the runnable.
 */
package com.nu.launcher.widget.custom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.lib.widgetbox.clockcalenderwidget.data.ClockCalendarBean
import com.midelor.util.ToastUtil

import clockcalendar.ClockCalendarStore

import rollphoto.RollPhotoPreview

class RollPhotoLibWrapView : OSBasicWidget {
    override fun getTitle() = ""

    var rollPhotoViewPreview: RollPhotoPreview? = null

    /**
     * This is true while the latest touch event is a down or a move; any other action, such as up
     * or cancel, clears it so scrolling resumes.
     */
    var inTouchState = false
    /**
     * Holds the current scroll direction, which the runnable flips on reaching either end of the
     * list.
     */
    var toRight = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : this(context)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            inTouchState = ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_MOVE
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun applyColors(colors: ArrayList<Int>) {
        super.applyColors(colors)
    }

    override fun applyType(type: String) {
        // An empty type maps to style 0. A non-numeric type makes toInt throw, which runCatching
        // swallows, so applyStyle is skipped.
        val finalType = if (type.isEmpty()) "0" else type
        super.applyType(finalType)
        kotlin.runCatching {
            rollPhotoViewPreview?.applyStyle(finalType.toInt(), null)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        kotlin.runCatching {
            // The same receiver is registered once per filter, and the single unregisterReceiver
            // on detach removes all three.
            ContextCompat.registerReceiver(context, receiver, IntentFilter("clock_calendar_refresh_action"), ContextCompat.RECEIVER_NOT_EXPORTED)
            ContextCompat.registerReceiver(context, receiver, IntentFilter("Roll_Photo_Display_Action"), ContextCompat.RECEIVER_NOT_EXPORTED)
            ContextCompat.registerReceiver(context, receiver, IntentFilter("theme_change"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        // The runnable reposts itself, so without removeCallbacks on detach it would keep posting
        // after the view leaves the window.
        runnable.run()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        kotlin.runCatching {
            context.unregisterReceiver(receiver)
        }
        removeCallbacks(runnable)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = container.measuredWidth
        val height = container.measuredHeight
        // Forces the preview to exactly the container's measured size after the normal measure
        // pass.
        rollPhotoViewPreview?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("clock_calendar_refresh_action" == intent.action) {
                // Broadcasts for other widget ids are ignored, and a missing widget_id reads as 0.
                if (widgetId == intent.getIntExtra("widget_id", 0)) {
                    val extra = intent.getStringExtra("widget_bean")
                    if (extra.isNullOrEmpty()) return

                    // Malformed JSON yields null, and the broadcast is dropped without saving
                    // anything.
                    val clockCalendarBean = try {
                        Gson().fromJson(extra, ClockCalendarBean::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (clockCalendarBean != null) {
                        // The type and the raw JSON are stored per widget id before the preview
                        // reapplies style 0.
                        ClockCalendarStore.saveType(context, widgetId, clockCalendarBean.type)
                        ClockCalendarStore.saveBean(context, widgetId, extra)
                        rollPhotoViewPreview?.applyStyle(0, null)
                        ToastUtil.makeText(context, "Apply change", Toast.LENGTH_SHORT).show()
                    }
                }
            } else if ("Roll_Photo_Display_Action" == intent.action) {
                // Ignores display requests within 1000 ms of the last launch. Since lastOpenTime
                // starts at construction, requests in the first second are ignored too.
                if (System.currentTimeMillis() - lastOpenTime > 1000L) {
                    // The editor opens only when this widget's window is visible, and lastOpenTime
                    // updates only after an actual launch.
                    if(windowVisibility == View.VISIBLE) {
                        val clickPosition = intent.getIntExtra("click_position", 0)
                        RollPhotoEditActivity.start(context, widgetId, clickPosition)
                        lastOpenTime = System.currentTimeMillis()
                    }
                }
            } else if ("theme_change" == intent.action) {
                // Exceptions from applying the theme are caught here, so a bad theme value cannot
                // escape the receiver.
                try {
                    intent.getStringExtra("theme")?.let {
                        applyType(it)
                    }
                } catch (ex: Throwable) {
                }
            }
        }
    }

    var lastOpenTime = System.currentTimeMillis()

    // Scrolls the photo list back and forth, pausing at each end and while touched
    val runnable: Runnable = object : Runnable {
        override fun run() {
            // While touched, the loop skips scrolling and checks again every 2000 ms.
            val delayTime = if (inTouchState) {
                2000L
            } else {
                val layoutManager = rollPhotoViewPreview?.let {
                    it.rollPhotoView.recyclerView.layoutManager as LinearLayoutManager
                }
                // Until setAppWidget creates the preview, the loop polls every 10 ms.
                if (layoutManager == null) {
                    10L
                } else {
                    if (toRight) {
                        rollPhotoViewPreview?.rollPhotoView?.recyclerView?.scrollBy(2, 0)
                    } else {
                        rollPhotoViewPreview?.rollPhotoView?.recyclerView?.scrollBy(-2, 0)
                    }
                    if (toRight) {
                        // For example, with 10 items, once position 9 is fully visible the
                        // direction flips and the loop pauses 1000 ms; otherwise the next 2 px
                        // step comes 10 ms later.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                            toRight = false
                            1000L
                        } else {
                            10L
                        }
                    } else {
                        // Once position 0 is fully visible again, scrolling turns right after a
                        // 1000 ms pause.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            toRight = true
                            1000L
                        } else {
                            10L
                        }
                    }
                }
            }

            postDelayed(this, delayTime)
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
    }


    override fun setAppWidget(appWidgetId: Int) {
        super.setAppWidget(appWidgetId)
        // Removes the earlier preview so that repeated calls leave a single child.
        container.removeAllViews()

        // The !! assertions throw NullPointerException if PhotoPrefs returns null.
        val photoPaths = PhotoPrefs.getPhotoPaths(context, PhotoPrefs.PHOTOS)!!
        val selectedIds = PhotoPrefs.getSelectedIds(context, PhotoPrefs.SELECTED)!!
        rollPhotoViewPreview = RollPhotoPreview(context, appWidgetId, photoPaths, selectedIds)

        // applyType runs after the preview is built so that the style reaches it.
        applyType(widgetType)
        container.addView(rollPhotoViewPreview)

        container.setStartColor(0)
        container.setEndColor(0)

        PhotoPrefs.refreshPhotos(context)
    }

}
