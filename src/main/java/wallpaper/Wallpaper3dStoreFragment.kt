/*
 * Fills the inherited entries list from the config's JSON and, when one is chosen, applies it as
 * the device wallpaper. parse must run before setWallpaper, which looks up its entry by index. The
 * download and setStream run on a new thread. The true or false outcome is posted back to the main
 * looper for showResult.
 */
package wallpaper

import android.app.WallpaperManager
import android.os.Handler
import android.os.Looper

import com.nu.launcher.theme.store.model.WallpaperEntry
import org.json.JSONObject
import java.io.IOException
import java.net.URL

/**
 * The parallax wallpapers of the config ("parallax_wallpapers"). A chosen one is downloaded and set
 * two screens wide, so it moves behind the home pages as they scroll.
 */
class Wallpaper3dStoreFragment : ConfigWallpaperFragment() {

    override fun parse(config: JSONObject) {
        // A config without the array adds no entries.
        val array = config.optJSONArray("parallax_wallpapers") ?: return
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            entries.add(WallpaperEntry().apply {
                // getString throws if an item has no name, so later items are not read; both URLs
                // are optional.
                name = item.getString("wallpaper_name")
                url = item.optString("wallpaper_url")
                previewUrl = item.optString("wallpaper_preview_url")
            })
        }
    }

    override fun setWallpaper(position: Int) {
        val url = entries[position].url
        // The context and metrics are read on the calling thread before the worker starts, since
        // requireContext throws once the fragment is detached.
        val context = requireContext().applicationContext
        val metrics = resources.displayMetrics
        Thread {
            val done = try {
                URL(url).openStream().use {
                    val manager = WallpaperManager.getInstance(context)
                    // On a 1080×1920 screen this asks for 2160×1920.
                    manager.suggestDesiredDimensions(metrics.widthPixels * 2, metrics.heightPixels)
                    manager.setStream(it)
                }
                true
            } catch (e: IOException) {
                false
            }
            Handler(Looper.getMainLooper()).post { showResult(context, done) }
        }.start()
    }
}
