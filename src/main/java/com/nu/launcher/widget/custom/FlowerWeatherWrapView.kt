/*
 * Wraps a LiuDigtalClock3 weather view in the basic widget frame with the title hidden, and cycles
 * its background as the window becomes visible. The constructor takes the ParallaxLayout from the
 * first child of the clock's first child and looks up a background view inside it.
 * onWindowVisibilityChanged then uses count and index to choose the next name from
 * backgroundNames. The empty name shows the parallax children again with zero padding and clears
 * the background. A named drawable instead hides those children and shows the image on the
 * background view.
 */
package com.nu.launcher.widget.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.nu.launcher.R
import com.weather.widget.LiuDigtalClock
import com.weather.widget.LiuDigtalClock3
import com.weather.widget.ParallaxLayout

class FlowerWeatherWrapView : OSBasicWidget {
    override fun getTitle() = ""

    companion object {
        private val backgroundNames = arrayListOf("", "flower_weather_bg_1",
            "flower_weather_bg_2",
            "flower_weather_bg_3",
            "flower_weather_bg_4",
            "flower_weather_bg_5",
            "flower_weather_bg_6",
            "flower_weather_bg_7",
            "flower_weather_bg_8",
            "flower_weather_bg_9")
    }

    var weatherView: LiuDigtalClock? = null
    var parallaxView: ParallaxLayout? = null
    var tempBgView: View? = null

    var index = 0
    var count = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context) {
        showTitle = false
        container.setStartColor(0)
        container.setEndColor(0)

        weatherView = LiuDigtalClock3(getContext())
        val firstChild = weatherView?.getChildAt(0)
        firstChild?.let {
            if (firstChild is ViewGroup) firstChild else null
        }?.let {
            val parallaxLayout = it.getChildAt(0)
            if (parallaxLayout is ParallaxLayout) {
                this.parallaxView = parallaxLayout
            }
        }
        // This stays null if the expected nesting isn't found, and then the background steps do
        // nothing.
        tempBgView = this.parallaxView?.findViewById<View>(R.id.M5)

        container.addView(weatherView)
    }

    override fun applyType(type: String) {
        super.applyType(type)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            // Only every third VISIBLE event switches. At counts 0, 3 and 6 the switch runs, so
            // the first showing uses the empty entry and the fourth uses flower_weather_bg_1.
            if (count % 3 == 0) {
                val bgName = backgroundNames[index % backgroundNames.size]
                if (bgName.isEmpty()) {
                    parallaxView?.let { view ->
                        view.children.forEach {
                            it.visibility = View.VISIBLE
                        }
                        view.setPadding(0, 0, 0, 0)
                    }

                    tempBgView?.background = null
                } else {
                    // getIdentifier returns 0 for an unknown name; then nothing changes, but the
                    // index still advances.
                    val bgResId = resources.getIdentifier(bgName, "drawable", context.packageName)
                    if (bgResId > 0) {
                        resources.getDrawable(bgResId).let { d ->
                            parallaxView?.children?.forEach {
                                it.visibility = View.INVISIBLE
                            }
                            tempBgView?.background = d
                            tempBgView?.visibility = View.VISIBLE
                        }

                    }
                }

                parallaxView?.requestLayout()

                index++
            }
            count++
        }
    }
}
