package theme

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager

import androidx.core.content.ContextCompat

import com.nu.launcher.widget.custom.ColorWidgetBean

/**
 * The widgets' art and colours from the applied theme. A theme is an installed package whose name
 * the theme store saves as pref_theme_package_name in the default preferences. It may hold drawables
 * under the names the widgets ask for, and its own copy of the colour config in its assets; where it
 * has none, or no theme is applied, the app's own apply.
 */
object WidgetThemeManager {
    private const val COLOR_CONFIG = "widget_colors.json"

    /** The theme's drawable called name, else the app's defaultRes. */
    @JvmStatic
    fun getDrawable(context: Context, name: String, defaultRes: Int): Drawable? {
        themeContext(context)?.let { theme ->
            val id = theme.resources.getIdentifier(name, "drawable", theme.packageName)
            if (id != 0) {
                return ContextCompat.getDrawable(theme, id)
            }
        }
        return ContextCompat.getDrawable(context, defaultRes)
    }

    /** The colours per widget type: the theme's config, else the app's; null when neither reads. */
    @JvmStatic
    fun getColorWidgetBean(context: Context): ColorWidgetBean? {
        for (source in listOfNotNull(themeContext(context), context)) {
            try {
                val json = source.assets.open(COLOR_CONFIG).bufferedReader().use { it.readText() }
                return ColorWidgetBean(json)
            } catch (e: Exception) {
            }
        }
        return null
    }

    /** Saves the freestyle clock style chosen for widget widgetId. */
    @JvmStatic
    fun saveStyle(context: Context, widgetId: Int, name: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("freestyle_style_$widgetId", name).apply()
    }

    /** The freestyle clock style saved for widget widgetId; "" for the built-in one. */
    @JvmStatic
    fun getStyle(context: Context, widgetId: Int): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("freestyle_style_$widgetId", "") ?: ""

    private fun themeContext(context: Context): Context? {
        val pkg = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("pref_theme_package_name", null)
        if (pkg == null || pkg == context.packageName) {
            return null
        }
        return try {
            context.createPackageContext(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
