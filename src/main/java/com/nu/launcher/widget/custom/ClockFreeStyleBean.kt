/*
 * Holds one free-style clock description: name, preview and download references, an array of
 * layers, a cell span defaulting to 2x2, and a font.
 */
package com.nu.launcher.widget.custom

import androidx.annotation.Keep

@Keep
class ClockFreeStyleBean{

    var version = 1

    var name = ""

    var previewId = 0

    var preview_name = ""

    var preivewUrl = ""

    var download_url = ""

    var layer = arrayOf<ClockFreeStyleLayerBean>()

    var span_x = 2

    var span_y = 2

    var font = ""



    companion object{
        const val sLastVersion = 3
    }

}
