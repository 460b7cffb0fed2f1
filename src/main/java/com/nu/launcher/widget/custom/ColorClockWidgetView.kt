/*
 * Hosts one of three analog clock layouts inside the container it inherits from OSBasicWidget, and
 * recolours whichever one is showing. applyType records the style key, detaches the other two
 * layouts' roots and calls the matching setUpClock method. That method inflates and themes its
 * binding once, and on later calls only reattaches it. applyColors checks each of the three
 * bindings for a root currently in the container, then either tints it from colors[0] or restores
 * the themed defaults, reading background and text colours from typeConfig by type. Clock hands
 * and dials are set through AnalogClock's Icon setters when Utilities.ATLEAST_S holds, and through
 * reflection on its private fields otherwise.
 */
package com.nu.launcher.widget.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

import com.midelor.util.CollectionUtils
import com.midelor.util.Utilities
import com.nu.launcher.R

import java.lang.reflect.Field

import intents.ClockIntents

import mathutils.MathUtils

import bindings.ClockOneBinding
import bindings.ClockThreeBinding
import bindings.ClockTwoBinding

import theme.WidgetThemeManager

/**
 * The three bindings are created lazily and kept for the life of the view, so switching styles
 * back and forth never inflates a layout twice. applyColors treats only the one whose root is
 * attached to container as active.
 */
class ColorClockWidgetView : OSBasicWidget {
    /**
     * Layout for the "clock_1" style, which besides the analog clock has a clockFace view and two
     * text views; null until setUpClock1 first runs.
     */
    var binding: ClockOneBinding? = null
    /**
     * Per-style colour settings loaded in initWidget. applyColors only consults it when colors[0]
     * is 0, to fill in the background tint and, for clock_1, the text colour.
     */
    var typeConfig: ColorWidgetBean? = null

    /**
     * Layouts for "clock_2" and "clock_3". clock_2 also themes a second hand and owns a
     * dialOverlay view; clock_3 themes a dial but no second hand.
     */
    var binding2: ClockTwoBinding? = null
    var binding3: ClockThreeBinding? = null

    /**
     * Style key last passed to applyType. It is the lookup key for typeConfig.getBgColor and
     * getTextColors, so it must match the keys that bean uses.
     */
    var type = "clock_2"

    constructor(context: Context) : super(context)

    /**
     * Delegates to the one-argument constructor, so the attribute set is not read.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context)

    /**
     * Builds and themes the clock_1 layout on the first call. On any call it makes sure the root
     * is a child of container and sets the text typeface.
     */
    private fun setUpClock1() {
        if (binding == null) {
            // Passing container with attachToParent true adds the root at once, so on this first
            // call the parent check further down finds it already attached.
            binding = ClockOneBinding.inflate(LayoutInflater.from(context), container, true)
            binding?.let {
                // mutate gives this background drawable its own state, so tinting clockBg in
                // applyColors does not carry over to other drawables loaded from the same
                // resource, such as the other layouts' backgrounds.
                it.clockBg.background = resources.getDrawable(R.drawable.color_clock_widget_bg).mutate()
                it.clockFace.background =
                    WidgetThemeManager.getDrawable(context, "color_clock_1_bg", R.drawable.color_clock_1_bg)
                // The hand image is looked up by a theme key with the bundled resource id passed
                // alongside. If the result is null, the clock keeps the hand it was inflated with.
                val hourDrawable: Drawable? =
                    WidgetThemeManager.getDrawable(
                        context,
                        "color_clock_1_hour",
                        R.drawable.color_clock_1_hour
                    )
                hourDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        // The Icon setter needs a bitmap, so this branch relies on the themed
                        // drawable being a BitmapDrawable.
                        it.analogClock.setHourHand(
                            Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        // Older AnalogClock has no setters for the hands, so the private fields are replaced
                        runCatching {
                            // If the field is not found or cannot be written, runCatching swallows
                            // the exception and the clock keeps its inflated hand.
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mHourHand")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }

                val minuteDrawable: Drawable? =
                    WidgetThemeManager.getDrawable(
                        context,
                        "color_clock_1_minute",
                        R.drawable.color_clock_1_minute
                    )
                minuteDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setMinuteHand(
                            Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mMinuteHand")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }

                }
            }
        }

        // Reached on every call, not only after inflation: after applyType has removed this root,
        // it is reattached here while the binding and its themed drawables are reused.
        binding?.let {
            // addView would throw for a view that already has a parent, which is the case right
            // after inflate.
            if (it.root.parent != container) {
                container.addView(it.root)
            }

            // createFromAsset throws when the font asset cannot be loaded. The exception is
            // dropped and both text views keep their current typeface; the typeface is created
            // again on every call.
            try {
                val typeface =
                    Typeface.createFromAsset(context.assets, "fonts/Oswald-Regular.ttf")
                it.primaryText.typeface = typeface
                it.secondaryText.typeface = typeface
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Same lifecycle as setUpClock1 for the clock_2 layout, but this style also themes the second
     * hand and the dial, and has no text views or typeface step.
     */
    private fun setUpClock2() {
        if (binding2 == null) {
            binding2 = ClockTwoBinding.inflate(LayoutInflater.from(context), container, true)
            binding2?.let {
                // Mutated for the same reason as in setUpClock1, since all three layouts load
                // color_clock_widget_bg.
                it.clockBg.background = resources.getDrawable(R.drawable.color_clock_widget_bg).mutate()
                val hourDrawable: Drawable? =
                    WidgetThemeManager.getDrawable(
                        context,
                        "color_clock_2_hour",
                        R.drawable.color_clock_2_hour
                    )
                hourDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setHourHand(
                            Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mHourHand")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }

                val minuteDrawable: Drawable? =
                    WidgetThemeManager.getDrawable(
                        context,
                        "color_clock_2_minute",
                        R.drawable.color_clock_2_minute
                    )
                minuteDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setMinuteHand(
                            Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mMinuteHand")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }

                // Only clock_2 sets a second hand; its reflective fallback writes mSecondHand the
                // same way as the other hands.
                val secondDrawable: Drawable? =
                    WidgetThemeManager.getDrawable(
                        context,
                        "color_clock_2_second",
                        R.drawable.color_clock_2_second
                    )
                secondDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setSecondHand(Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mSecondHand")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }

                // applyColors restores this dial with the same key and resource after tinting, so
                // the two lookups must stay in step.
                val dialDrawable: Drawable? =
                    WidgetThemeManager.getDrawable(
                        context,
                        "color_clock_2_dail",
                        R.drawable.color_clock_2_dial
                    )
                dialDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setDial(Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mDial")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }
            }
        }
        binding2?.let {
            if (it.root.parent != container) {
                container.addView(it.root)
            }
        }
    }

    /**
     * Same lifecycle for the clock_3 layout, which themes the hour hand, minute hand and dial but
     * no second hand.
     */
    private fun setUpClock3() {
        if (binding3 == null) {
            binding3 = ClockThreeBinding.inflate(LayoutInflater.from(context), container, true)
            binding3?.let {
                it.clockBg.background = resources.getDrawable(R.drawable.color_clock_widget_bg).mutate()
                val hourDrawable: Drawable? = WidgetThemeManager.getDrawable(
                    context,
                    "color_clock_3_hour",
                    R.drawable.color_clock_3_hour
                )
                hourDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setHourHand(Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mHourHand")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }

                val minuteDrawable: Drawable? = WidgetThemeManager.getDrawable(
                    context,
                    "color_clock_3_minute",
                    R.drawable.color_clock_3_minute
                )
                minuteDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setMinuteHand(
                            Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mMinuteHand")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }

                val dialDrawable: Drawable? = WidgetThemeManager.getDrawable(
                    context,
                    "color_clock_3_dail",
                    R.drawable.color_clock_3_dial
                )
                dialDrawable?.let { drawable ->
                    if (Utilities.ATLEAST_S) {
                        it.analogClock.setDial(Icon.createWithBitmap((drawable as BitmapDrawable).bitmap))
                    } else {
                        runCatching {
                            val field: Field = it.analogClock.javaClass.getDeclaredField("mDial")
                            field.isAccessible = true
                            field.set(it.analogClock, drawable)
                        }
                    }
                }
            }
        }

        binding3?.let {
            if (it.root.parent != container) {
                container.addView(it.root)
            }
        }
    }

    /**
     * Builds the clock_1 layout as the initial content, zeroes the container's start and end
     * colours, wires the click handler and loads typeConfig. Until typeConfig is set here,
     * applyColors skips its default-colour step.
     */
    override fun initWidget() {
        super.initWidget()
        setUpClock1()
        container.startColor = 0
        container.endColor = 0
        // A click anywhere on this view launches the intent from ClockIntents.clockAppIntent
        // through the companion helper.
        setOnClickListener { view ->
            onWidgetClicked(this, view)
        }
        typeConfig = WidgetThemeManager.getColorWidgetBean(context)

    }

    /**
     * colors[0] selects the mode: a non-zero value tints the active layout from it, and 0 clears
     * the tints and restores themed defaults. Later entries are not read. Only a binding whose
     * root is currently a child of container is changed, so a detached layout keeps its old
     * colours until it is attached and this runs again.
     */
    override fun applyColors(colors: ArrayList<Int>) {
        super.applyColors(colors)
        // An empty list leaves all three layouts untouched, which also keeps the colors[0] reads
        // below in bounds.
        if (CollectionUtils.isNotEmpty(colors)) {

            binding?.let { binding ->
                if (binding.root.parent == container) {
                    // Because 0 is the signal for default mode, a fully transparent colour can
                    // never be used as a tint.
                    if (colors[0] != 0) {
                        ViewCompat.setBackgroundTintList(
                            binding.clockFace,
                            ColorStateList.valueOf(colors[0])
                        )
                        // Example: colors[0] = 0xFF3366CC tints the face and hour hand with that
                        // colour. The minute hand gets argb(178, 0x33, 0x66, 0xCC) = 0xB23366CC,
                        // alpha 178 of 255 (about 70% opaque), so it reads lighter than the hour
                        // hand.
                        if (Utilities.ATLEAST_S) {
                            binding.analogClock.hourHandTintList =
                                ColorStateList.valueOf(colors[0])
                            val r = Color.red(colors[0])
                            val g = Color.green(colors[0])
                            val b = Color.blue(colors[0])
                            binding.analogClock.minuteHandTintList =
                                ColorStateList.valueOf(Color.argb(178, r, g, b))
                            binding.analogClock.invalidate()
                        } else {
                            // Each reflective read sits in its own runCatching, so a missing
                            // mHourHand field does not stop the minute hand from being tinted.
                            runCatching {
                                var field = binding.analogClock.javaClass.getDeclaredField("mHourHand")
                                field.isAccessible = true
                                val mHourHand = field.get(binding.analogClock)
                                if (mHourHand is Drawable) {
                                    DrawableCompat.setTintList(
                                        mHourHand,
                                        ColorStateList.valueOf(colors[0])
                                    )
                                }
                            }

                            runCatching {
                                var field = binding.analogClock.javaClass.getDeclaredField("mMinuteHand")
                                field.isAccessible = true
                                val mMinuteHand = field.get(binding.analogClock)
                                if (mMinuteHand is Drawable) {
                                    val r = Color.red(colors[0])
                                    val g = Color.green(colors[0])
                                    val b = Color.blue(colors[0])
                                    DrawableCompat.setTintList(
                                        mMinuteHand,
                                        ColorStateList.valueOf(Color.argb(178, r, g, b))
                                    )
                                }
                            }
                            // The tint changes the drawable objects the clock already holds, so a
                            // redraw is requested for the new colour to show.
                            binding.analogClock.invalidate()
                        }
                    } else {
                        // Default mode for clock_1 clears the tints on the background, the face
                        // and both hands, then reapplies theme colours from typeConfig.
                        ViewCompat.setBackgroundTintList(binding.clockBg, null)
                        ViewCompat.setBackgroundTintList(binding.clockFace, null)
                        if (Utilities.ATLEAST_S) {
                            binding.analogClock.hourHandTintList = null
                            binding.analogClock.minuteHandTintList = null
                            binding.analogClock.invalidate()
                        } else {
                            var field = binding.analogClock.javaClass.getDeclaredField("mHourHand")
                            field.isAccessible = true
                            val mHourHand = field.get(binding.analogClock)
                            if (mHourHand is Drawable) {
                                DrawableCompat.setTintList(mHourHand, null)
                            }

                            field = binding.analogClock.javaClass.getDeclaredField("mMinuteHand")
                            field.isAccessible = true
                            val mMinuteHand = field.get(binding.analogClock)
                            if (mMinuteHand is Drawable) {
                                DrawableCompat.setTintList(mMinuteHand, null)
                            }
                        }
                        // Only the first background colour is used. Text colours reach both text
                        // views only when the list has exactly one entry, so a list of two or more
                        // leaves the text colours unchanged.
                        typeConfig?.let { widgetBean ->
                            val bgColor = widgetBean.getBgColor(type)
                            if (CollectionUtils.isNotEmpty(bgColor)) {
                                ViewCompat.setBackgroundTintList(
                                    binding.clockBg,
                                    ColorStateList.valueOf(bgColor!![0])
                                )
                            }

                            val textColors = widgetBean.getTextColors(type)
                            if (CollectionUtils.isNotEmpty(textColors)
                                && textColors!!.size == 1
                            ) {
                                binding.primaryText.setTextColor(ColorStateList.valueOf(textColors[0]))
                                binding.secondaryText.setTextColor(ColorStateList.valueOf(textColors[0]))
                            }
                        }
                    }
                }
            }

            // clock_2 inverts the scheme: colors[0] fills the background and a tinted dial, while
            // the hands turn white.
            binding2?.let { binding ->
                if (binding.root.parent == container) {
                    if (colors[0] != 0) {
                        // dialOverlay is shown only in tinted mode and hidden again in the default
                        // branch.
                        binding.dialOverlay.visibility = View.VISIBLE
                        ViewCompat.setBackgroundTintList(
                            binding.clockBg,
                            ColorStateList.valueOf(colors[0])
                        )
                        if (Utilities.ATLEAST_S) {
                            // Replaces the themed dial with the separate color_clock_2_dial_tint
                            // resource tinted with colors[0]; the default branch swaps the themed
                            // dial back in.
                            val dialIcon: Icon =
                                Icon.createWithResource(context, R.drawable.color_clock_2_dial_tint)
                            dialIcon.setTintList(ColorStateList.valueOf(colors[0]))
                            binding.analogClock.setDial(dialIcon)
                            // Splitting Color.WHITE gives 255, 255, 255, so the hour hand tint is
                            // argb(178, 255, 255, 255) = 0xB2FFFFFF. That is a translucent white
                            // next to the solid white minute and second hands.
                            val r = Color.red(Color.WHITE)
                            val g = Color.green(Color.WHITE)
                            val b = Color.blue(Color.WHITE)
                            binding.analogClock.hourHandTintList =
                                ColorStateList.valueOf(Color.argb(178, r, g, b))
                            binding.analogClock.minuteHandTintList =
                                ColorStateList.valueOf(Color.WHITE)
                            binding.analogClock.secondHandTintList =
                                ColorStateList.valueOf(Color.WHITE)
                            binding.analogClock.invalidate()
                        } else {
                            runCatching {
                                var field = binding.analogClock.javaClass.getDeclaredField("mDial")
                                field.isAccessible = true
                                val dial =
                                    resources.getDrawable(R.drawable.color_clock_2_dial_tint)
                                // With SRC_IN the colour filter keeps the dial image's alpha and
                                // replaces its colour with colors[0], matching the Icon tint on
                                // the other branch. The filtered drawable is then written into
                                // mDial.
                                dial.setColorFilter(
                                    PorterDuffColorFilter(
                                        colors[0],
                                        PorterDuff.Mode.SRC_IN
                                    )
                                )
                                field.set(binding.analogClock, dial)
                            }

                            runCatching {
                                var field = binding.analogClock.javaClass.getDeclaredField("mHourHand")
                                field.isAccessible = true
                                val mHourHand = field.get(binding.analogClock)
                                if (mHourHand is Drawable) {
                                    val r = Color.red(Color.WHITE)
                                    val g = Color.green(Color.WHITE)
                                    val b = Color.blue(Color.WHITE)
                                    DrawableCompat.setTintList(
                                        mHourHand,
                                        ColorStateList.valueOf(Color.argb(178, r, g, b))
                                    )
                                }
                            }

                            runCatching {
                                var field = binding.analogClock.javaClass.getDeclaredField("mMinuteHand")
                                field.isAccessible = true
                                val mMinuteHand = field.get(binding.analogClock)
                                if (mMinuteHand is Drawable) {
                                    DrawableCompat.setTintList(
                                        mMinuteHand,
                                        ColorStateList.valueOf(Color.WHITE)
                                    )
                                }
                            }

                            runCatching {
                                var field = binding.analogClock.javaClass.getDeclaredField("mSecondHand")
                                field.isAccessible = true
                                val mSecondHand = field.get(binding.analogClock)
                                if (mSecondHand is Drawable) {
                                    DrawableCompat.setTintList(
                                        mSecondHand,
                                        ColorStateList.valueOf(Color.WHITE)
                                    )
                                }
                            }
                            binding.analogClock.invalidate()
                        }
                    } else {
                        binding.dialOverlay.visibility = View.GONE
                        ViewCompat.setBackgroundTintList(binding.clockBg, null)
                        // Reloads the themed dial with the same key and resource as setUpClock2,
                        // because the tinted branch replaced the clock's dial.
                        val dialDrawable: Drawable? =
                            WidgetThemeManager.getDrawable(
                                context,
                                "color_clock_2_dail",
                                R.drawable.color_clock_2_dial
                            )
                        if (Utilities.ATLEAST_S) {
                            // The cast relies on the theme lookup having returned a non-null
                            // BitmapDrawable.
                            binding.analogClock.setDial(Icon.createWithBitmap((dialDrawable as BitmapDrawable).bitmap))
                            binding.analogClock.hourHandTintList = null
                            binding.analogClock.minuteHandTintList = null
                            binding.analogClock.secondHandTintList = null
                            binding.analogClock.invalidate()
                        } else {
                            runCatching {
                                var field: Field = binding.analogClock.javaClass.getDeclaredField("mDial")
                                field.isAccessible = true
                                field.set(binding.analogClock, dialDrawable)
                            }
                            runCatching {
                                var field: Field =
                                    binding.analogClock.javaClass.getDeclaredField("mHourHand")
                                field.isAccessible = true
                                val mHourHand = field.get(binding.analogClock)
                                if (mHourHand is Drawable) {
                                    DrawableCompat.setTintList(mHourHand, null)
                                }
                            }
                            runCatching {
                                var field: Field =
                                    binding.analogClock.javaClass.getDeclaredField("mMinuteHand")
                                field.isAccessible = true
                                val mMinuteHand = field.get(binding.analogClock)
                                if (mMinuteHand is Drawable) {
                                    DrawableCompat.setTintList(mMinuteHand, null)
                                }
                            }
                            runCatching {
                                var field: Field =
                                    binding.analogClock.javaClass.getDeclaredField("mSecondHand")
                                field.isAccessible = true
                                val mSecondHand = field.get(binding.analogClock)
                                if (mSecondHand is Drawable) {
                                    DrawableCompat.setTintList(mSecondHand, null)
                                }
                            }
                        }

                    }
                }
            }

            // clock_3 keeps a white background and puts the colour on the clock itself. Example:
            // colors[0] = 0xFF00AA55 gives the dial and minute hand 0xB200AA55 and the hour hand
            // 0xFF00AA55.
            binding3?.let { binding ->
                if (binding.root.parent == container) {
                    if (colors[0] != 0) {
                        ViewCompat.setBackgroundTintList(
                            binding.clockBg,
                            ColorStateList.valueOf(Color.WHITE)
                        )
                        if (Utilities.ATLEAST_S) {
                            val r = Color.red(colors[0])
                            val g = Color.green(colors[0])
                            val b = Color.blue(colors[0])
                            binding.analogClock.setDialTintList(
                                ColorStateList.valueOf(
                                    Color.argb(
                                        178,
                                        r,
                                        g,
                                        b
                                    )
                                )
                            )
                            binding.analogClock.setHourHandTintList(ColorStateList.valueOf(colors[0]))
                            binding.analogClock.setMinuteHandTintList(
                                ColorStateList.valueOf(
                                    Color.argb(
                                        178,
                                        Color.red(colors[0]),
                                        Color.green(colors[0]),
                                        Color.blue(colors[0])
                                    )
                                )
                            )
                            binding.analogClock.invalidate()
                        } else {
                            // Without setDialTintList, the dial drawable held in mDial is tinted
                            // in place with the same 178-alpha colour.
                            runCatching {
                                val field = binding.analogClock.javaClass.getDeclaredField("mDial")
                                field.isAccessible = true
                                val mDial = field.get(binding.analogClock)
                                if (mDial is Drawable) {
                                    val r = Color.red(colors[0])
                                    val g = Color.green(colors[0])
                                    val b = Color.blue(colors[0])
                                    DrawableCompat.setTintList(
                                        mDial,
                                        ColorStateList.valueOf(
                                            Color.argb(
                                                178,
                                                r,
                                                g,
                                                b
                                            )
                                        )
                                    )
                                }
                            }

                            runCatching {
                                val field =
                                    binding.analogClock.javaClass.getDeclaredField("mHourHand")
                                field.isAccessible = true
                                val mHourHand = field.get(binding.analogClock)
                                if (mHourHand is Drawable) {
                                    DrawableCompat.setTintList(
                                        mHourHand,
                                        ColorStateList.valueOf(colors[0])
                                    )
                                }
                            }

                            runCatching {
                                val field =
                                    binding.analogClock.javaClass.getDeclaredField("mMinuteHand")
                                field.isAccessible = true
                                val mMinuteHand = field.get(binding.analogClock)
                                if (mMinuteHand is Drawable) {
                                    val r = Color.red(colors[0])
                                    val g = Color.green(colors[0])
                                    val b = Color.blue(colors[0])
                                    DrawableCompat.setTintList(
                                        mMinuteHand,
                                        ColorStateList.valueOf(
                                            Color.argb(
                                                178,
                                                r,
                                                g,
                                                b
                                            )
                                        )
                                    )
                                }
                            }
                            binding.analogClock.invalidate()
                        }
                    } else {
                        // Default mode clears the three clock tints and the white background tint,
                        // then applies only a background colour from typeConfig; clock_3 has no
                        // text colour step.
                        ViewCompat.setBackgroundTintList(binding.clockBg, null)
                        if (Utilities.ATLEAST_S) {
                            binding.analogClock.setDialTintList(null)
                            binding.analogClock.setHourHandTintList(null)
                            binding.analogClock.setMinuteHandTintList(null)
                            binding.analogClock.invalidate()
                        } else {
                            runCatching {
                                val field =
                                    binding.analogClock.javaClass.getDeclaredField("mDial")
                                field.isAccessible = true
                                val mDial = field.get(binding.analogClock)
                                if (mDial is Drawable) {
                                    DrawableCompat.setTintList(mDial, null)
                                }
                            }
                            runCatching {
                                val field =
                                    binding.analogClock.javaClass.getDeclaredField("mHourHand")
                                field.isAccessible = true
                                val mHourHand = field.get(binding.analogClock)
                                if (mHourHand is Drawable) {
                                    DrawableCompat.setTintList(mHourHand, null)
                                }
                            }

                            runCatching {
                                val field =
                                    binding.analogClock.javaClass.getDeclaredField("mMinuteHand")
                                field.isAccessible = true
                                val mMinuteHand = field.get(binding.analogClock)
                                if (mMinuteHand is Drawable) {
                                    DrawableCompat.setTintList(mMinuteHand, null)
                                }
                            }

                        }

                        // getBgColor is called twice here, once for the null check and once for
                        // the value.
                        typeConfig?.let { widgetBean ->
                            if (widgetBean.getBgColor(type) != null) {
                                val bgColor = widgetBean.getBgColor(type)
                                if (CollectionUtils.isNotEmpty(bgColor)) {
                                    ViewCompat.setBackgroundTintList(
                                        binding.clockBg,
                                        ColorStateList.valueOf(bgColor!![0])
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the key first so a later applyColors reads typeConfig with it, then detaches the
     * other two layouts and sets up the requested one. Any key other than the three handled here
     * only updates type and leaves the container as it was. Colours are not reapplied by this
     * method.
     */
    override fun applyType(type: String) {
        super.applyType(type)
        this.type = type
        when (type) {
            "clock_1" -> {
                // removeView on a view that is not a child of container has no effect, so these
                // calls need no parent check and work for layouts that were never inflated or
                // already detached.
                binding2?.let {
                    container.removeView(it.root)
                }
                binding3?.let {
                    container.removeView(it.root)
                }
                setUpClock1()
            }
            "clock_2" -> {
                binding?.let {
                    container.removeView(it.root)
                }
                binding3?.let {
                    container.removeView(it.root)
                }
                setUpClock2()
            }
            "clock_3" -> {
                binding?.let {
                    container.removeView(it.root)
                }
                binding2?.let {
                    container.removeView(it.root)
                }
                setUpClock3()
            }
        }
    }

    /**
     * After the normal measure pass, the clockBg of every inflated layout, attached or not, is
     * measured again. It gets a square exact size derived by MathUtils.squareSize from the
     * container's measured width and height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // EXACTLY makes clockBg take the given size in both dimensions whatever its layout params
        // ask for.
        val spec =
            MeasureSpec.makeMeasureSpec(
                MathUtils.squareSize(
                    container.measuredWidth,
                    container.measuredHeight
                ), MeasureSpec.EXACTLY
            )
        binding?.let {
            it.clockBg.measure(spec, spec)
        }
        binding2?.let {
            it.clockBg.measure(spec, spec)
        }
        binding3?.let {
            it.clockBg.measure(spec, spec)
        }
    }

    override fun getTitle(): String {
        return ""
    }

    /**
     * onWidgetClicked is private to the companion and used only by the click listener set in
     * initWidget.
     */
    companion object {
        private fun onWidgetClicked(
            widget: ColorClockWidgetView,
            view: View?
        ) {
            // The intent is built from the widget's own context, and the launch goes through
            // Utilities.startActivitySafely.
            val intent = ClockIntents.clockAppIntent(widget.context)
            Utilities.startActivitySafely(
                widget.context,
                intent
            )
        }
    }
}
