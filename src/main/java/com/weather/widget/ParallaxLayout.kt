package com.weather.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The picture layers of a clock face, stacked in order. */
class ParallaxLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
