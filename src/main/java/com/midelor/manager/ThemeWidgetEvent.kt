/*
 * Declares a sealed event type whose one case carries WidgetApplyInfo.
 */
package com.midelor.manager

import androidx.annotation.Keep

@Keep
sealed class ThemeWidgetEvent {
    data class WidgetApply(val widgetInfo: WidgetApplyInfo) : ThemeWidgetEvent()
}
