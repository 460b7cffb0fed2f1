/*
 * Describes one clock layer through its type, an optional list of view infos and an optional
 * position.
 */
package com.nu.launcher.widget.custom

import androidx.annotation.Keep
import com.lib.widgetbox.clockcalenderwidget.data.ViewInfo
import com.lib.widgetbox.clockcalenderwidget.data.ViewPosition
import java.util.ArrayList

@Keep
class ClockFreeStyleLayerBean{

    var views :ArrayList<ViewInfo>? = null

    var type = ""

    var position : ViewPosition? = null

    /**
     * When position is null, each of the four values prints as null.
     */
    override fun toString(): String {
        val width: Float? = position?.width
        val height = position?.height
        val x: Float? = position?.x
        val y = position?.y

        return "width="+width+" height="+height+" x="+x+" y="+y;
    }
}
