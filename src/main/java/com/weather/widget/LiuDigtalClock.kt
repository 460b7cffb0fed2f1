package com.weather.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * A digital clock face. Its layout fills it: a frame whose first child is the ParallaxLayout of the
 * face's picture layers, with the time and date texts over them.
 */
open class LiuDigtalClock(context: Context, layout: Int) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(layout, this, true)
    }
}
