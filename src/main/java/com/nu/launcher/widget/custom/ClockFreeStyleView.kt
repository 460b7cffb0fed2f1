package com.nu.launcher.widget.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.google.gson.Gson
import com.lib.request.PrefUtils
import com.lib.widgetbox.clockcalenderwidget.data.ViewPosition

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import theme.WidgetThemeManager

/**
 * A clock drawn from a downloaded style: the style folder's layer_cfg.json (a ClockFreeStyleBean)
 * lists layers, each with a box (fractions of the widget) and the views it draws there. Images of
 * "hour", "minute" and "second" layers turn with the time about the box's centre, other images are
 * drawn as they are; a view's text is a date/time pattern drawn to fit the box, in the style's font.
 * The style saved for this widget (WidgetThemeManager.saveStyle) shows when it is bound; with no
 * style, or no readable config in its folder, it shows the built-in digital clock.
 */
class ClockFreeStyleView : OSBasicWidget {
    var styleName = ""
        private set
    var styleBean = builtInStyle()
        private set
    private var styleDir: File? = null
    private var typeface: Typeface? = null
    private val images = HashMap<String, Bitmap?>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val face = object : View(context) {
        override fun onDraw(canvas: Canvas) {
            drawLayers(canvas, width, height)
        }
    }

    private val tick = object : Runnable {
        override fun run() {
            face.invalidate()
            postDelayed(this, 1000L)
        }
    }

    constructor(context: Context) : super(context) {
        container.addView(face, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        applyStyle("")
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context)

    override fun getTitle() = ""

    override fun initWidget() {
        super.initWidget()
        applyStyle(WidgetThemeManager.getStyle(context, widgetId))
    }

    /** Shows style name from its folder (the typed one, else the default one); "" is the built-in style. */
    fun applyStyle(name: String) {
        styleName = name
        var dir = PrefUtils.getResourceDir(context, RESOURCE_TYPE, name)
        if (!dir.exists()) {
            dir = PrefUtils.getDefaultResourceDir(context, name)
        }
        val bean = if (name.isEmpty()) null else runCatching {
            Gson().fromJson(File(dir, "layer_cfg.json").readText(), ClockFreeStyleBean::class.java)
        }.getOrNull()
        styleBean = bean ?: builtInStyle()
        styleDir = dir
        images.clear()
        typeface = if (styleBean.font.isEmpty()) null else runCatching { Typeface.createFromFile(File(dir, styleBean.font)) }.getOrNull()
        // The built-in style has no pictures, so it gets a backdrop that keeps its text readable.
        container.startColor = if (bean == null) BUILT_IN_BACKDROP else 0
        container.endColor = container.startColor
        face.invalidate()
    }

    private fun drawLayers(canvas: Canvas, w: Int, h: Int) {
        val now = Calendar.getInstance()
        for (layer in styleBean.layer) {
            val p = layer.position ?: ViewPosition()
            val box = RectF(p.x * w, p.y * h, (p.x + p.width) * w, (p.y + p.height) * h)
            for (view in layer.views ?: continue) {
                if (view.image.isNotEmpty()) {
                    val bitmap = images.getOrPut(view.image) { BitmapFactory.decodeFile(File(styleDir, view.image).path) }
                    if (bitmap != null) {
                        canvas.save()
                        canvas.rotate(handAngle(layer.type, now), box.centerX(), box.centerY())
                        canvas.drawBitmap(bitmap, null, box, paint)
                        canvas.restore()
                    }
                }
                if (view.text.isNotEmpty()) {
                    // A text that is no date pattern is drawn as it is.
                    val text = runCatching { SimpleDateFormat(view.text, Locale.getDefault()).format(now.time) }.getOrDefault(view.text)
                    paint.color = runCatching { Color.parseColor(view.color) }.getOrDefault(Color.WHITE)
                    paint.typeface = typeface
                    paint.textAlign = Paint.Align.CENTER
                    paint.textSize = box.height() * 0.8f
                    paint.textSize *= minOf(1f, box.width() / maxOf(paint.measureText(text), 1f))
                    canvas.drawText(text, box.centerX(), box.centerY() - (paint.ascent() + paint.descent()) / 2, paint)
                }
            }
        }
    }

    private fun handAngle(type: String, now: Calendar) = when (type) {
        "hour" -> (now[Calendar.HOUR] + now[Calendar.MINUTE] / 60f) * 30f
        "minute" -> (now[Calendar.MINUTE] + now[Calendar.SECOND] / 60f) * 6f
        "second" -> now[Calendar.SECOND] * 6f
        else -> 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(tick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(tick)
    }

    companion object {
        /** The resource type of the freestyle clock styles (as ClockFreeStyleDialog downloads them). */
        const val RESOURCE_TYPE = "cmn-freestyle"
        private const val BUILT_IN_BACKDROP = 0x99000000.toInt()
        private const val BUILT_IN_STYLE = """{"layer":[
            {"type":"text","position":{"x":0.05,"y":0.2,"width":0.9,"height":0.4},"views":[{"text":"HH:mm","color":"#FFFFFF"}]},
            {"type":"text","position":{"x":0.1,"y":0.62,"width":0.8,"height":0.16},"views":[{"text":"EEE, MMM d","color":"#DDFFFFFF"}]}]}"""

        private fun builtInStyle(): ClockFreeStyleBean = Gson().fromJson(BUILT_IN_STYLE, ClockFreeStyleBean::class.java)
    }
}
