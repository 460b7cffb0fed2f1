package clockcalendar

import android.content.Context

/** The style type and bean (JSON) saved for each clock/calendar widget id. */
object ClockCalendarStore {
    private const val FILE = "clock_calendar_store"

    @JvmStatic
    fun saveType(context: Context, widgetId: Int, type: String) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("type_$widgetId", type).apply()
    }

    @JvmStatic
    fun saveBean(context: Context, widgetId: Int, bean: String) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("bean_$widgetId", bean).apply()
    }

    /** The type saved for widget widgetId; null when none was. */
    @JvmStatic
    fun getType(context: Context, widgetId: Int): String? =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("type_$widgetId", null)

    /** The bean (JSON) saved for widget widgetId; null when none was. */
    @JvmStatic
    fun getBean(context: Context, widgetId: Int): String? =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("bean_$widgetId", null)
}
