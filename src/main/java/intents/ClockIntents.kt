package intents

import android.content.Context
import android.content.Intent
import android.provider.AlarmClock

object ClockIntents {
    /** Opens the clock app on its alarms. */
    @JvmStatic
    fun clockAppIntent(context: Context): Intent =
        Intent(AlarmClock.ACTION_SHOW_ALARMS)
}
