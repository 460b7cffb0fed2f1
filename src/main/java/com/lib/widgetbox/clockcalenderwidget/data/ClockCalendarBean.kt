package com.lib.widgetbox.clockcalenderwidget.data

import androidx.annotation.Keep

/** A clock/calendar widget style as the style broadcasts carry it in JSON. */
@Keep
class ClockCalendarBean {
    var type = ""
}
