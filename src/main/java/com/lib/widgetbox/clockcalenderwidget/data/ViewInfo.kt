package com.lib.widgetbox.clockcalenderwidget.data

import androidx.annotation.Keep

/**
 * One thing a style layer draws in its box: an image file of the style folder, or a text that is a
 * date/time pattern (e.g. "HH:mm") in a colour ("#RRGGBB").
 */
@Keep
class ViewInfo {
    var image = ""
    var text = ""
    var color = ""
}
