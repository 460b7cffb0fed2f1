/*
 * Renders one of six calendar-style layouts inside the inherited container, chosen by a type
 * string from "calendar_1" to "calendar_6". Each style has its own view binding, which is inflated
 * on first use and cached in a field, so switching back to a style reuses the same views.
 * applyType clears the container and calls the matching show method. That method reattaches the
 * cached root and refreshes its contents from the current date or battery state. initWidget starts
 * with the grid style, and onMeasure then forces every binding created so far to the container's
 * measured size.
 */
package com.nu.launcher.widget.custom

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.midelor.util.CollectionUtils
import com.nu.launcher.R
import databinding.CalendarBatteryBinding
import databinding.CalendarEmptyBinding
import databinding.CalendarGridBinding
import databinding.CalendarNotoBinding
import databinding.CalendarQuicksandBinding
import databinding.CalendarWeekBinding
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import mathutils.MathUtils

class CalendarTimeWeatherWidgetView : OSBasicWidget {

    @Throws(IOException::class)
    constructor(context: Context) : super(context)

    /**
     * The two-argument constructor drops attrs and delegates to the one-argument form, so XML
     * attributes are never applied.
     */
    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet?) : this(context)


    /**
     * Cached binding for the week-number style; code outside this class reads and replaces it
     * through the binding property.
     */
    private var binding1: CalendarWeekBinding? = null

    var binding: CalendarWeekBinding?
        get() {
            return binding1
        }
        set(binding) {
            binding1 = binding
        }


    /**
     * Bindings for the remaining styles, in order calendar_2 to calendar_6; each stays null until
     * its style is first shown.
     */
    var binding2: CalendarGridBinding? = null


    var binding3: CalendarBatteryBinding? = null


    var binding4: CalendarNotoBinding? = null


    var binding5: CalendarQuicksandBinding? = null


    var binding6: CalendarEmptyBinding? = null


    /**
     * Last type passed to applyType; the default matches the grid style that initWidget shows
     * first.
     */
    var type = "calendar_2"

    /**
     * Shows the week-of-year number taken from the default Calendar, whose week rules follow the
     * device locale.
     */
    private fun showWeekView() {
        if (binding1 == null) {
            // Inflating with attachToParent set to true already adds the root to the container on
            // first use.
            binding1 = CalendarWeekBinding.inflate(LayoutInflater.from(context), container, true)
        }
        binding1?.let {
            // After applyType's removeAllViews the cached root has no parent and must be added
            // back; checking first avoids adding a view that still has a parent, which throws.
            if (it.root.parent == null) {
                container.addView(it.root)
            }
            val weekOfYear: Int = Calendar.getInstance()[Calendar.WEEK_OF_YEAR]
            it.weekText.text = "week $weekOfYear"
        }
    }

    /**
     * Fills a Sunday-to-Saturday row with the dates of the current week and highlights today. All
     * font and date setup sits in one try, so any exception, such as a failed asset load, silently
     * leaves the remaining views as they were.
     */
    private fun showGridView() {
        if (binding2 == null) {
            binding2 = CalendarGridBinding.inflate(LayoutInflater.from(context), container, true)
        }
        binding2?.let {
            try {
                if (it.root.parent == null) {
                    container.addView(it.root)
                }
                val typeface = Typeface.createFromAsset(context.assets, "fonts/jingnanmaiyuan.ttf")
                it.monthText.typeface = typeface
                it.yearText.typeface = typeface
                it.weekText.typeface = typeface
                it.headerText.typeface = typeface
                it.dateSun.typeface = typeface
                it.dateMon.typeface = typeface
                it.dateTue.typeface = typeface
                it.dateWed.typeface = typeface
                it.dateThu.typeface = typeface
                it.dateFri.typeface = typeface
                it.dateSat.typeface = typeface

                var current = Calendar.getInstance().timeInMillis
                var cl = Calendar.getInstance()
                // index 0 is Sunday
                var day = cl.get(Calendar.DAY_OF_WEEK) - 1
                var list = listOf(
                    binding2?.dateSun,
                    binding2?.dateMon,
                    binding2?.dateTue,
                    binding2?.dateWed,
                    binding2?.dateThu,
                    binding2?.dateFri,
                    binding2?.dateSat
                )
                list.forEachIndexed { index, textView ->
                    run {
                        // Only today's cell gets the selected background and the first color.
                        // Every other cell has its background cleared and gets the second color,
                        // which also resets a highlight left by an earlier call.
                        textView?.background = if (day == index) {
                            resources.getDrawable(R.drawable.calendar_day_selected_bg)
                        } else {
                            null
                        }

                        textView?.setTextColor(if (day == index) -0x11320 else -0xb5a083)
                        // Offsets from now by whole days to land in the same week. Example: on a
                        // Wednesday, day is 3, so index 0 goes back 3 days to Sunday and index 6
                        // goes forward 3 days to Saturday.
                        cl.setTimeInMillis(current + (index - day) * 24 * 3600 * 1000L)
                        textView?.text = cl[Calendar.DAY_OF_MONTH].toString()
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Reads the battery level once, at display time; nothing in this class updates it later.
     */
    private fun showBatteryView() {
        if (binding3 == null) {
            binding3 = CalendarBatteryBinding.inflate(LayoutInflater.from(context), container, true)
        }
        binding3?.let {
            if (it.root.parent == null) {
                container.addView(it.root)
            }
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast
            // registers nothing and returns the last sticky intent. If that is null, the text
            // keeps its previous value.
            var batteryStatus = ContextCompat.registerReceiver(
                context, null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED
            )
            batteryStatus?.let { intent ->
                var power = intent.getIntExtra(
                    "level", 100
                ) //得到电量的百分比
                it.batteryText.text = "Battery:$power%"
            }
        }
    }

    /**
     * Applies the serif font to the five text views. No text is set here, so the views keep
     * whatever the layout or earlier calls gave them.
     */
    private fun showNotoView() {
        if (binding4 == null) {
            binding4 = CalendarNotoBinding.inflate(LayoutInflater.from(context), container, true)
        }
        binding4?.let {
            try {
                if (it.root.parent == null) {
                    container.addView(it.root)
                }
                val typeface =
                    Typeface.createFromAsset(context.assets, "fonts/NotoSerif-Medium.ttf")
                it.monthText.typeface = typeface
                it.yearText.typeface = typeface
                it.timeText.typeface = typeface
                it.weekdayText.typeface = typeface
                it.dayText.typeface = typeface
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Same week-row logic as showGridView, but each weekday label and each date gets the font and
     * one of two colors, depending on whether its index is today.
     */
    private fun showQuicksandView() {
        if (binding5 == null) {
            binding5 = CalendarQuicksandBinding.inflate(LayoutInflater.from(context), container, true)
        }
        binding5?.let {
            try {
                if (it.root.parent == null) {
                    container.addView(it.root)
                }
                val typeface =
                    Typeface.createFromAsset(context.assets, "fonts/Quicksand-Bold.ttf")
                it.monthText.typeface = typeface
                var current = Calendar.getInstance().timeInMillis
                var cl = Calendar.getInstance()
                var today = cl.get(Calendar.DAY_OF_WEEK) - 1

                var listDay = listOf(
                    binding5?.dateSun,
                    binding5?.dateMon,
                    binding5?.dateTue,
                    binding5?.dateWed,
                    binding5?.dateThu,
                    binding5?.dateFri,
                    binding5?.dateSat
                )

                // Matched to listDay by index, so both lists must keep Sunday-first order.
                var listDate = listOf(
                    binding5?.labelSun,
                    binding5?.labelMon,
                    binding5?.labelTue,
                    binding5?.labelWed,
                    binding5?.labelThu,
                    binding5?.labelFri, binding5?.labelSat
                )
                listDay.forEachIndexed { index, textView ->
                    run {
                        textView?.typeface = typeface
                        listDate[index]?.typeface = typeface
                        listDate[index]?.setTextColor(
                            if (today == index) {
                                -0x1
                            } else {
                                0x33FFFFFF
                            }
                        )

                        textView?.setTextColor(if (today == index) -0x1 else 0x33FFFFFF)
                        cl.setTimeInMillis(current + (index - today) * 24 * 3600 * 1000L)
                        textView?.text = cl[Calendar.DAY_OF_MONTH].toString()
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Shows the empty layout only; it has no data to refresh.
     */
    private fun showEmptyView() {
        if (binding6 == null) {
            binding6 = CalendarEmptyBinding.inflate(LayoutInflater.from(context), container, true)
        }
        binding6?.let {
            if (it.root.parent == null) {
                container.addView(it.root)
            }
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
    }

    /**
     * Shows the grid style without going through applyType, so type keeps its default and the
     * container is not cleared first; both container colors are then set to transparent.
     */
    @Throws(IOException::class)
    override fun initWidget() {
        super.initWidget()
        showGridView()
        container.setStartColor(Color.TRANSPARENT)
        container.setEndColor(Color.TRANSPARENT)
    }

    override fun getTitle(): String {
        return ""
    }

    /**
     * Every known type clears the container before showing its style, so only one style root is
     * attached at a time. An unknown string is still stored in type but leaves the container as it
     * was.
     */
    override fun applyType(type: String) {
        super.applyType(type)
        this.type = type

        when (type) {
            "calendar_1" -> {
                container.removeAllViews()
                showWeekView()
            }

            "calendar_2" -> {
                container.removeAllViews()
                showGridView()
            }

            "calendar_3" -> {
                container.removeAllViews()
                showBatteryView()
            }

            "calendar_4" -> {
                container.removeAllViews()
                showNotoView()
            }

            "calendar_5" -> {
                container.removeAllViews()
                showQuicksandView()
            }

            "calendar_6" -> {
                container.removeAllViews()
                showEmptyView()
            }

        }
    }

    /**
     * Does not call super; the list is only passed to CollectionUtils.reverse, and no color
     * reaches any view here.
     */
    override fun applyColors(colors: ArrayList<Int>) {
        CollectionUtils.reverse(colors)
    }

    /**
     * Measures the content view of every binding inflated so far, attached or not, with EXACTLY
     * specs equal to the container's measured size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val containerWidth = container.measuredWidth
        val containerHeight = container.measuredHeight

        MathUtils.min(containerWidth, containerHeight)

        binding1?.let {
            it.content.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
            )
        }


        binding2?.let {
            it.content.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
            )
        }

        binding3?.let {
            it.content.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
            )
        }

        binding4?.let {
            it.content.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
            )
        }

        binding5?.let {
            it.content.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
            )
        }
        binding6?.let {
            it.content.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
            )
        }
    }

    companion object {
        private val weekdayNames = arrayOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
    }
}
