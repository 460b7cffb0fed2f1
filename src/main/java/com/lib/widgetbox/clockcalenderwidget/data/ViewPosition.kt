package com.lib.widgetbox.clockcalenderwidget.data

import androidx.annotation.Keep

/** A layer's box as fractions (0..1) of the widget's width and height. */
@Keep
class ViewPosition {
    var x = 0f
    var y = 0f
    var width = 1f
    var height = 1f
}
