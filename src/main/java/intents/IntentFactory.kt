package intents

import android.content.ContentUris
import android.content.Intent
import android.provider.CalendarContract

object IntentFactory {
    /** Opens the calendar app at the current time, in its own task. */
    @JvmStatic
    fun calendarIntent(): Intent {
        val uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
        ContentUris.appendId(uri, System.currentTimeMillis())
        return Intent(Intent.ACTION_VIEW).setData(uri.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
