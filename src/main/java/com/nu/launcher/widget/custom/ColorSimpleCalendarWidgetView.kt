/*
 * Hosts three alternative calendar layouts inside widgetLayout and switches between them on
 * request. initWidget shows the first layout and loads the theme colour table. applyType stores
 * the chosen type, detaches the other layouts and inflates or reattaches the requested one,
 * reusing views once they exist. applyColors then recolours whichever layout is attached, from the
 * first user colour or, when that colour is transparent, from the theme entry for the current
 * type. onMeasure squares every created layout's container, and a click on any layout starts the
 * calendar intent.
 */
package com.nu.launcher.widget.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.midelor.util.CollectionUtils
import com.midelor.util.Utilities
import com.nu.launcher.R

import intents.IntentFactory

import databinding.CalendarOneBinding
import databinding.CalendarThreeBinding
import databinding.CalendarTwoBinding

import theme.WidgetThemeManager

class ColorSimpleCalendarWidgetView : OSBasicWidget {

    constructor(context: Context): super(context)

    /**
     * The attribute set is not passed on, so this constructor builds the view the same way as the
     * single-argument one.
     */
    constructor(context: Context, attrs: AttributeSet?):this(context)

    /**
     * Null until the first inflateCalendar1 call, and kept after applyType detaches its root, so
     * switching back reattaches the same views instead of inflating again.
     */
    var binding: CalendarOneBinding? = null

    /**
     * Same lifecycle as binding, for the second layout; its todayDate carries a
     * CalendarTwoDateWatcher added once, at creation.
     */
    var binding2: CalendarTwoBinding? = null

    /**
     * Same lifecycle as binding, for the third layout; its dateText carries a
     * CalendarThreeDateWatcher added once, at creation.
     */
    var binding3: CalendarThreeBinding? = null

    /**
     * Chooses which theme entry applyColors reads from typeConfig. applyType sets it, and it
     * starts on the layout that initWidget shows.
     */
    var type = "calendar_1"

    /**
     * Theme colour table loaded in initWidget; applyColors looks up background and text colours in
     * it by type and skips theme colours while it is null.
     */
    var typeConfig: ColorWidgetBean? = null

    private fun inflateCalendar1(){
        // Inflating with attachToRoot true both creates the views and adds the root to
        // widgetLayout; the decorator image is fetched only here, on first creation.
        if(binding==null){
            binding = CalendarOneBinding.inflate(LayoutInflater.from(context),widgetLayout, true)
            binding?.decorator?.setImageDrawable( WidgetThemeManager.getDrawable(context, "color_calendar_1_decorator", R.drawable.m2))
        }

        // Runs on every call: if applyType removed the root earlier, its parent is null and it is
        // added back, and if it is still attached nothing is added twice.
        binding!!.let {binding->
            if(binding.root.parent==null){
                widgetLayout.addView(binding.root)
            }
            // A missing or unreadable font asset is swallowed, and the text views keep their
            // current typeface.
            try {
                val typeface  = Typeface.createFromAsset(context.assets, "fonts/Oswald-Medium.ttf")
                binding.dateText.typeface = typeface
                binding.weekDayText.typeface = typeface
            } catch (ignored: Exception) {
            }
            // Set again on every call; the new listener replaces the previous one rather than
            // adding a second.
            binding.root.setOnClickListener{
                openCalendar1Click()
            }
        }
    }

    private fun inflateCalendar2(){
        if(binding2==null){
            binding2 = CalendarTwoBinding.inflate(LayoutInflater.from(context),widgetLayout, true)
            // The watcher is attached only at creation; adding it on each call would stack several
            // watchers on the field, each rewriting the neighbour dates.
            binding2!!.todayDate.addTextChangedListener(CalendarTwoDateWatcher(binding2!!))
        }
        binding2!!.let {binding->
            if(binding.root.parent==null){
                widgetLayout.addView(binding.root)
            }
            try {
                val typeface  = Typeface.createFromAsset(context.assets, "fonts/Oswald-SemiBold.ttf")
                binding.todayDate.typeface = typeface

                val typeface2  = Typeface.createFromAsset(context.assets, "fonts/Oswald-Regular.ttf")
                binding.prevDate.typeface = typeface2
                binding.extraDate.typeface = typeface2
                binding.nextDate.typeface = typeface2

                binding.prevWeekDay.typeface = typeface2
                binding.todayWeekDay.typeface = typeface2
                binding.nextWeekDay.typeface = typeface2
            } catch (ignored: Exception) {
            }
            if (Utilities.NEEDS_TIME_REFRESH) {
                binding.todayDate.refreshTime()
            }
            binding.root.setOnClickListener{
                openCalendar2Click()
            }
        }
    }

    private fun inflateCalendar3(){
        if(binding3==null){
            binding3 = CalendarThreeBinding.inflate(LayoutInflater.from(context),widgetLayout,true)
            // Attached once for the same reason as in inflateCalendar2; it rewrites weekDayText
            // whenever dateText's text changes.
            binding3!!.dateText.addTextChangedListener(CalendarThreeDateWatcher(binding3!!))
        }
        binding3!!.let {binding->
            if(binding.root.parent==null){
                widgetLayout.addView(binding.root)
            }
            try {
                val typeface  = Typeface.createFromAsset(context.assets, "fonts/Inter-SemiBold.ttf")
                binding.dateText.typeface = typeface
                binding.weekDayText.typeface = typeface
            } catch (ignored: Exception) {
            }
            if (Utilities.NEEDS_TIME_REFRESH) {
                binding.dateText.refreshTime()
            }
            binding.root.setOnClickListener{
                openCalendar3Click()
            }
        }
    }


    override fun getTitle(): String {
        return ""
    }

    override fun initWidget() {
        super.initWidget()
        // The first layout is shown by default, matching the initial value of type.
        inflateCalendar1()
        widgetLayout.setStartColor(Color.TRANSPARENT)
        widgetLayout.setEndColor(Color.TRANSPARENT)
        // typeConfig is loaded last. applyColors calls made before initWidget find it null and
        // skip the theme colours.
        typeConfig = WidgetThemeManager.getColorWidgetBean(context)
    }

    /**
     * Recolours only a layout whose root is currently a direct child of widgetLayout; detached
     * layouts keep their old colours until a later call. colors[0] picks the mode: a
     * non-transparent value colours the layout with it. A transparent value restores the layout's
     * fixed defaults, then applies whatever typeConfig holds for the current type. Entries after
     * the first are not read.
     */
    override fun applyColors(colors: ArrayList<Int>) {
        // colors[0] is read only inside this check.
        if(CollectionUtils.isNotEmpty(colors)){
            binding?.let {binding->
                if(binding.root.parent == widgetLayout){
                    // Tints and shaders from an earlier call are cleared first; a paint shader
                    // overrides the text colour and would otherwise hide the colours set below.
                    binding.container.background?.clearColorFilter()
                    //清除之前的Shader
                    binding.dateText.paint.shader = null
                    binding.weekDayText.paint.shader = null
                    if (colors[0] != Color.TRANSPARENT) {
                        binding.weekDayText.setTextColor(ColorStateList.valueOf(colors[0]))
                        binding.dateText.setTextColor(ColorStateList.valueOf(colors[0]))
                        // 0xb2 is 178 of 255, about 70% opacity: for colors[0] = 0xff2196f3 the
                        // decorator is tinted 0xb22196f3, the same hue but softer than the text.
                        val color = Color.argb(0xb2, Color.red(colors[0]), Color.green(colors[0]), Color.blue(colors[0]))
                        // SRC_IN keeps the decorator's shape and replaces its pixels with the tint
                        // colour.
                        binding.decorator.setColorFilter( PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                    } else {
                        // Theme mode: fixed defaults are set first, so anything the theme entry
                        // does not supply falls back to them.
                        binding.weekDayText.setTextColor(ColorStateList.valueOf(0xffff3d80.toInt()))
                        binding.dateText.setTextColor(ColorStateList.valueOf(0xffff3d80.toInt()))
                        binding.decorator.clearColorFilter()
                        typeConfig?.let {config->
                            if(config.getBgColor(type) != null){
                                val bgColors = config.getBgColor(type)
                                val textColors =config.getTextColors(type)
                                bgColors?.let {
                                    if(it.isNotEmpty()){
                                        // Only the first background colour is used for this
                                        // layout, as a SRC_IN tint on the container background.
                                        binding.container.background?.setColorFilter(
                                            PorterDuffColorFilter(bgColors[0], PorterDuff.Mode.SRC_IN)
                                        )
                                    }
                                }
                                textColors?.let {
                                    // One text colour is applied directly; two or three become a
                                    // vertical gradient shader on each text view, and any other
                                    // count leaves the pink defaults.
                                    if(it.size==1){
                                        binding.weekDayText.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.dateText.setTextColor(ColorStateList.valueOf(textColors[0]))
                                    }else if(it.size==2){
                                        //设置 TextView 的文字颜色为渐变色
                                        val shader: Shader = LinearGradient(
                                            binding.dateText.width/2f,
                                            0f,
                                            binding.dateText.width/2f,
                                            binding.dateText.height.toFloat(),
                                            intArrayOf(
                                                textColors[0],  // 第一个颜色索引
                                                textColors[1]  // 第二个颜色索引
                                            ),
                                            floatArrayOf(0f, 1f),  // 不同颜色所占的位置参数
                                            Shader.TileMode.CLAMP
                                        )
                                        // The gradient runs from (width/2, 0) to (width/2,
                                        // height), top to bottom, with stops at 0 and 1. A 100 px
                                        // tall text fades from textColors[0] at its top to
                                        // textColors[1] at its bottom. The size is read when this
                                        // call runs.
                                        binding.dateText.paint.shader = shader
                                        // weekDayText gets its own shader built from its own
                                        // bounds; reusing dateText's would place the colour stops
                                        // by dateText's height.
                                        val shader2: Shader = LinearGradient(
                                            binding.weekDayText.width/2f,
                                            0f,
                                            binding.weekDayText.width/2f,
                                            binding.weekDayText.height.toFloat(),
                                            intArrayOf(
                                                textColors[0],  // 第一个颜色索引
                                                textColors[1] // 第二个颜色索引
                                            ),
                                            floatArrayOf(0f, 1f),  // 不同颜色所占的位置参数
                                            Shader.TileMode.CLAMP
                                        )
                                        binding.weekDayText.paint.shader = shader2
                                    }else if(it.size == 3){
                                        //设置 TextView 的文字颜色为渐变色
                                        val shader: Shader = LinearGradient(
                                            binding.dateText.width/2f,
                                            0f,
                                            binding.dateText.width/2f,
                                            binding.dateText.height.toFloat(),
                                            intArrayOf(
                                                textColors[0],  // 第一个颜色索引
                                                textColors[1],  // 第二个颜色索引
                                                textColors[2],
                                            ),
                                            floatArrayOf(0f, 0.5f, 1f),  // 不同颜色所占的位置参数
                                            Shader.TileMode.CLAMP
                                        )
                                        // Three stops at 0, 0.5 and 1 put textColors[1] exactly at
                                        // mid-height, with textColors[0] at the top and
                                        // textColors[2] at the bottom.
                                        binding.dateText.paint.shader = shader
                                        val shader2: Shader = LinearGradient(
                                            binding.weekDayText.width/2f,
                                            0f,
                                            binding.weekDayText.width/2f,
                                            binding.weekDayText.height.toFloat(),
                                            intArrayOf(
                                                textColors[0],  // 第一个颜色索引
                                                textColors[1],  // 第二个颜色索引
                                                textColors[2],
                                            ),
                                            floatArrayOf(0f, 0.5f, 1f),  // 不同颜色所占的位置参数
                                            Shader.TileMode.CLAMP
                                        )
                                        binding.weekDayText.paint.shader = shader2
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Second layout. In user-colour mode the numbers take colors[0], the weekday names a
            // 70% alpha copy of it, and the container background is tinted white.
            binding2?.let {binding->
                if(binding.root.parent == widgetLayout){
                    //清除之前的Shader
                    binding.todayDate.paint.shader = null
                    if (colors[0] != Color.TRANSPARENT) {
                        binding.todayDate.setTextColor(ColorStateList.valueOf(colors[0]))

                        val color = Color.argb(0xb2, Color.red(colors[0]), Color.green(colors[0]), Color.blue(colors[0]))
                        binding.prevWeekDay.setTextColor(ColorStateList.valueOf(color))
                        binding.todayWeekDay.setTextColor(ColorStateList.valueOf(color))
                        binding.nextWeekDay.setTextColor(ColorStateList.valueOf(color))

                        binding.todayDate.setTextColor(ColorStateList.valueOf(colors[0]))
                        binding.prevDate.setTextColor(ColorStateList.valueOf(colors[0]))
                        binding.extraDate.setTextColor(ColorStateList.valueOf(colors[0]))
                        binding.nextDate.setTextColor(ColorStateList.valueOf(colors[0]))
                        binding.container.background?.setColorFilter(
                            PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                        )
                    } else {
                        // Theme-mode defaults are dark numbers, red weekday names and an untinted
                        // container; the theme entry below may override them.
                        binding.todayDate.setTextColor(ColorStateList.valueOf(0xff333333.toInt()))
                        binding.prevWeekDay.setTextColor(ColorStateList.valueOf(0xfff7305a.toInt()))
                        binding.todayWeekDay.setTextColor(ColorStateList.valueOf(0xfff7305a.toInt()))
                        binding.nextWeekDay.setTextColor(ColorStateList.valueOf(0xfff7305a.toInt()))
                        binding.prevDate.setTextColor(ColorStateList.valueOf(0xff40403e.toInt()))
                        binding.extraDate.setTextColor(ColorStateList.valueOf(0xff40403e.toInt()))
                        binding.nextDate.setTextColor(ColorStateList.valueOf(0xff40403e.toInt()))
                        binding.container.background?.clearColorFilter()

                        typeConfig?.let {config->
                            if(config.getBgColor(type) != null){
                                val bgColors = config.getBgColor(type)
                                val textColors =config.getTextColors(type)
                                bgColors?.let {
                                    if(it.isNotEmpty()){
                                        binding.container.background?.setColorFilter(
                                            PorterDuffColorFilter(bgColors[0], PorterDuff.Mode.SRC_IN)
                                        )
                                    }
                                }
                                textColors?.let {
                                    // The text colour count picks the scheme. One colour covers
                                    // everything. Two split the numbers ([0]) from the weekday
                                    // names ([1]). Three keep that split for the other fields and
                                    // draw todayDate with a gradient.
                                    if(it.size==1){
                                        binding.todayDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.prevWeekDay.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.todayWeekDay.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.nextWeekDay.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.prevDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.extraDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.nextDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                    }else if(it.size==2){
                                        binding.todayDate.setTextColor(ColorStateList.valueOf(textColors[0]))

                                        binding.prevWeekDay.setTextColor(ColorStateList.valueOf(textColors[1]))
                                        binding.todayWeekDay.setTextColor(ColorStateList.valueOf(textColors[1]))
                                        binding.nextWeekDay.setTextColor(ColorStateList.valueOf(textColors[1]))

                                        binding.prevDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.extraDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.nextDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                    }else if(it.size == 3){
                                        // With three colours todayDate keeps its default colour
                                        // value, but the shader set below replaces it when the
                                        // text is drawn.
                                        binding.prevWeekDay.setTextColor(ColorStateList.valueOf(textColors[1]))
                                        binding.todayWeekDay.setTextColor(ColorStateList.valueOf(textColors[1]))
                                        binding.nextWeekDay.setTextColor(ColorStateList.valueOf(textColors[1]))

                                        binding.prevDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.extraDate.setTextColor(ColorStateList.valueOf(textColors[0]))
                                        binding.nextDate.setTextColor(ColorStateList.valueOf(textColors[0]))

                                        //设置 TextView 的文字颜色为渐变色
                                        val shader: Shader = LinearGradient(
                                            binding.todayDate.width/2f,
                                            0f,
                                            binding.todayDate.width/2f,
                                            binding.todayDate.height.toFloat(),
                                            intArrayOf(
                                                textColors[2],  // 第一个颜色索引
                                                textColors[1],  // 第二个颜色索引
                                                textColors[0],
                                            ),
                                            floatArrayOf(0.25f, 0.5f, 0.75f),  // 不同颜色所占的位置参数
                                            Shader.TileMode.CLAMP
                                        )
                                        // The colours run reversed, with textColors[2] at the top.
                                        // Stops at 0.25, 0.5 and 0.75 with CLAMP leave the top
                                        // quarter solid textColors[2] and the bottom quarter solid
                                        // textColors[0]. For an 80 px tall todayDate the blend
                                        // spans 20 px to 60 px.
                                        binding.todayDate.paint.shader = shader
                                    }
                                }
                            }
                        }
                    }
                }
            }

            binding3?.let {binding->
                if(binding.root.parent == widgetLayout){
                    // The background and its tint are reset on every call because the branches
                    // below replace the drawable or tint it. Without the reset, later colour
                    // filters or gradients would be tinted by an earlier colour.
                    binding.container.setBackgroundResource(R.drawable.n2)
                    binding.container.backgroundTintList = null
                    if (colors[0] != Color.TRANSPARENT) {
                        // User-colour mode fills the whole container with colors[0] and draws both
                        // texts in white on top of it.
                        binding.weekDayText.setTextColor(ColorStateList.valueOf(Color.WHITE))
                        binding.dateText.setTextColor(ColorStateList.valueOf(Color.WHITE))
                        binding.container.background?.setColorFilter(PorterDuffColorFilter(colors[0], PorterDuff.Mode.SRC_IN))
                    } else {
                        // Theme-mode defaults: pink text over the untinted n2 background.
                        binding.weekDayText.setTextColor(ColorStateList.valueOf(0xffff3d80.toInt()))
                        binding.dateText.setTextColor(ColorStateList.valueOf(0xffff3d80.toInt()))
                        binding.container.background?.clearColorFilter()

                        // A null or empty background list leaves the plain n2 background set at
                        // the top of this block.
                        typeConfig?.let {config->
                            val bgColors = config.getBgColor(type)
                            bgColors?.let {
                                // One colour tints the n2 drawable through backgroundTintList;
                                // more colours replace the drawable with a GradientDrawable.
                                if(bgColors.size==1){
                                    binding.container.setBackgroundTintList(ColorStateList.valueOf(bgColors[0]))
                                }else if(bgColors.size > 1){
                                    // GradientDrawable's default orientation is top to bottom, so
                                    // bgColors[0] sits at the top. The 20 dp radius, converted
                                    // with pxFromDp, rounds the corners of this replacement
                                    // drawable.
                                    val colorsGradient = GradientDrawable().apply {
                                        this.colors = bgColors.toIntArray()
                                        // 设置圆角矩形的半径
                                        cornerRadius = Utilities.pxFromDp(20f, resources.displayMetrics)
                                    }
                                    binding.container.background = colorsGradient
                                }
                            }
                            val textColors = config.getTextColors(type)
                            textColors?.let {
                                // Only a single text colour is applied here; any other count
                                // leaves the pink defaults.
                                if(it.size==1){
                                    binding.dateText.setTextColor(ColorStateList.valueOf(it[0]))
                                    binding.weekDayText.setTextColor(ColorStateList.valueOf(it[0]))
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * super runs first, then type is stored even for a value no branch handles, so later
     * applyColors calls read that entry; such a value leaves the attached layout unchanged.
     */
    override fun applyType(type: String) {
        super.applyType(type)
            this.type = type
            when(type){
                "calendar_1"->{
                    // The other two layouts are detached before the requested one is inflated or
                    // reattached, so only the requested layout stays in widgetLayout. Detaching
                    // keeps their bindings for reuse.
                    binding2?.let {
                        if(it.root.parent==widgetLayout){
                            widgetLayout.removeView(it.root)
                        }
                    }
                    binding3?.let {
                        if(it.root.parent==widgetLayout){
                            widgetLayout.removeView(it.root)
                        }
                    }

                    inflateCalendar1()
                }
                "calendar_2"->{
                    // Same pattern for the second layout: detach the first and third, then show
                    // it.
                    binding?.let {
                        if(it.root.parent==widgetLayout){
                            widgetLayout.removeView(it.root)
                        }
                    }
                    binding3?.let {
                        if(it.root.parent==widgetLayout){
                            widgetLayout.removeView(it.root)
                        }
                    }

                    inflateCalendar2()
                }
                "calendar_3"->{
                    // Same pattern for the third layout: detach the first and second, then show
                    // it.
                    binding?.let {
                        if(it.root.parent==widgetLayout){
                            widgetLayout.removeView(it.root)
                        }
                    }
                    binding2?.let {
                        if(it.root.parent==widgetLayout){
                            widgetLayout.removeView(it.root)
                        }
                    }

                    inflateCalendar3()
                }
            }
    }

    /**
     * After the normal pass, each created container is measured again with an exact spec equal to
     * widgetLayout's smaller side. For a 320 × 200 px widgetLayout every container becomes 200 ×
     * 200. Containers of detached layouts are measured too.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 额外操作，比如使containerView的宽高相等、、
        val squareSide = widgetLayout.measuredWidth.coerceAtMost(widgetLayout.measuredHeight)
        val contW = View.MeasureSpec.makeMeasureSpec(squareSide, View.MeasureSpec.EXACTLY)
        val contH = View.MeasureSpec.makeMeasureSpec(squareSide, View.MeasureSpec.EXACTLY)
        // Each binding is null until its layout is first inflated, so only created containers are
        // measured.
        binding?.let {binding->
            binding.container.let {
                it.measure(contW, contH)
            }
        }
        binding2?.let {binding->
            binding.container.let {
                it.measure(contW, contH)
            }
        }
        binding3?.let {binding->
            binding.container.let {
                it.measure(contW, contH)
            }
        }
    }

    /**
     * A failure to start the calendar activity, for example when no app handles the intent, is
     * swallowed, and the click then does nothing.
     */
    private fun openCalendar1Click() {
        val startIntent = IntentFactory.calendarIntent()
        try {
            context.startActivity(startIntent)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Behaves like openCalendar1Click; each layout has its own handler.
     */
    private fun openCalendar2Click() {
        val startIntent = IntentFactory.calendarIntent()
        try {
            context.startActivity(startIntent)
        } catch (ignored: Throwable) {
        }
    }

    private fun openCalendar3Click() {
        val startIntent = IntentFactory.calendarIntent()
        try {
            context.startActivity(startIntent)
        } catch (ignored: Throwable) {
        }
    }

    companion object{

        /**
         * Indexed by Calendar.DAY_OF_WEEK - 1. DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY),
         * so Wednesday (4) maps to index 3, "WED". Both date watchers read this table.
         */
        val weekDays = arrayOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")

    }
}
