/*
 * Updates a ComposeWidgetView from battery broadcasts: it writes the charge as percent text, sets
 * the clip drawable's level, then calls onBatteryChanged.
 */
package com.nu.launcher.widget.custom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.os.BatteryManager

class BatteryReceiver(private val view: ComposeWidgetView) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)
        view.batteryTextView?.text = "$level%"
        // A level of 57 becomes 5700 on ClipDrawable's 0–10000 scale; a missing extra counts as
        // 100.
        if (view.batteryClipView?.drawable is ClipDrawable) {
            (view.batteryClipView?.drawable as ClipDrawable).level = 100 * level
        }

        view.onBatteryChanged()
    }
}
