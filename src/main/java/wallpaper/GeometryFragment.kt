/*
 * Parses the config's geometry array into beans and, in the same order, into the grid's entries,
 * so a tapped position indexes both. setWallpaper then paints the chosen bean into a bitmap the
 * size of the display, hands it to WallpaperManager and reports the outcome with showResult.
 */
package wallpaper

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import com.google.gson.Gson
import com.nu.launcher.theme.store.model.WallpaperEntry
import com.nu.launcher.widget.custom.GeometryItemBean
import org.json.JSONObject
import java.io.IOException

/**
 * The geometry wallpapers of the config ("geometry_wallpapers", GeometryItemBean). A chosen one is
 * drawn at screen size: the background colour bgColorIndex of BG_COLORS with one large shape
 * (bgShape: circle, triangle, else square) in its text colour.
 */
class GeometryFragment : ConfigWallpaperFragment() {
    private var beans = emptyArray<GeometryItemBean>()

    override fun parse(config: JSONObject) {
        val array = config.optJSONArray("geometry_wallpapers") ?: return
        beans = Gson().fromJson(array.toString(), Array<GeometryItemBean>::class.java)
        for (bean in beans) {
            entries.add(WallpaperEntry().apply {
                name = bean.type
                previewUrl = bean.preview_url
            })
        }
    }

    override fun setWallpaper(position: Int) {
        val bean = beans[position]
        val metrics = resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // floorMod keeps the index within 0 to 4 for any int: 7 gives 2 and -1 gives 4.
        canvas.drawColor(BG_COLORS[Math.floorMod(bean.bgColorIndex, BG_COLORS.size)])
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.parseColor(bean.text_color)
        val x = bitmap.width / 2f
        val y = bitmap.height / 2f
        // The shape's half-size is 60% of half the shorter side: on 1080 by 2400, x is 540, y is
        // 1200 and r is 324.
        val r = minOf(x, y) * 0.6f
        when (bean.bgShape) {
            "circle" -> canvas.drawCircle(x, y, r, paint)
            "triangle" -> canvas.drawPath(Path().apply {
                // The apex is at top centre and the base lies on y + r, so the triangle is 2r wide
                // and 2r tall.
                moveTo(x, y - r)
                lineTo(x + r, y + r)
                lineTo(x - r, y + r)
                close()
            }, paint)
            else -> canvas.drawRect(x - r, y - r, x + r, y + r, paint)
        }
        // An IOException from setBitmap becomes false, so the failure toast shows instead of a
        // crash.
        val done = try {
            WallpaperManager.getInstance(requireContext()).setBitmap(bitmap)
            true
        } catch (e: IOException) {
            false
        }
        showResult(requireContext(), done)
    }

    companion object {
        val BG_COLORS = intArrayOf(0xFF263238.toInt(), 0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFF4511E.toInt(), 0xFF8E24AA.toInt())
    }
}
