/*
 * Mutable holder of a type, background color index, shape, text color and preview URL.
 */
package com.nu.launcher.widget.custom

import androidx.annotation.Keep

@Keep
class GeometryItemBean(
var type: String,
var bgColorIndex: Int,
var bgShape: String) {
    var text_color = ""
    var preview_url = ""
}
