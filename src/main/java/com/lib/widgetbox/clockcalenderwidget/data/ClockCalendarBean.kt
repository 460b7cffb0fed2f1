package com.lib.widgetbox.clockcalenderwidget.data

import androidx.annotation.Keep

/** A clock/calendar widget style as the style broadcasts carry it in JSON. */
@Keep
class ClockCalendarBean {
    var type = ""

    /** The cells the style takes: 2 (2x2) or 4 (4x2) wide. */
    var span_x = 2
    var span_y = 2

    /** Style list fields: node name, preview, resource download and the style format version. */
    var name = ""
    var preview_name = ""
    var preivewUrl = ""
    var download_url = ""
    var version = 1
}
