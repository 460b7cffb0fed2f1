package com.lib.request

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.midelor.util.FileUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import java.io.File
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The widget-style resource server: node lists per category, previews and style zips. Its address is
 * the setting SERVER_URL (prefs PREFS) when set, else the URL the caller passes.
 */
object Request {
    const val PREFS = "request_prefs"
    const val SERVER_URL = "resource_server_url"

    private val executor = Executors.newCachedThreadPool()

    /** Node lists arrive off the main thread: the cached list first (if any), then the server's. */
    interface Callback<T : Any> {
        fun onNodesLoaded(nodes: ArrayList<NodeBean<T>>)
        fun onNodesUpdated(nodes: ArrayList<NodeBean<T>>)
    }

    /** Called off the main thread. */
    interface DownloadCallback {
        fun onSuccess()
        fun onProgress(current: Long, total: Long)
        fun onFail()
    }

    private fun server(context: Context, url: String): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SERVER_URL, null) ?: url

    /** Lists category's nodes (at server/category.json) whose resources are of type; cached per resource type. */
    fun <T : Any> requestNodes(context: Context, url: String, category: String, resourceType: String, cb: Callback<T>, type: Type) {
        val listType = TypeToken.getParameterized(ArrayList::class.java, TypeToken.getParameterized(NodeBean::class.java, type).type).type
        val cache = File(PrefUtils.getCacheFile(context, "nodes"), "$resourceType-$category.json")
        val listUrl = server(context, url).trimEnd('/') + "/$category.json"
        executor.execute {
            runCatching { Gson().fromJson<ArrayList<NodeBean<T>>>(cache.readText(), listType) }.getOrNull()?.let { cb.onNodesLoaded(it) }
            try {
                val text = URL(listUrl).readText()
                val nodes = Gson().fromJson<ArrayList<NodeBean<T>>>(text, listType)
                cache.parentFile?.mkdirs()
                cache.writeText(text)
                cb.onNodesUpdated(nodes)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Shows the bundled drawable previewName if there is one, else the preview at previewUrl; corners rounded by radius px. */
    fun loadImage(context: Context, view: ImageView, previewName: String, previewUrl: String, radius: Int, callback: com.squareup.picasso.Callback?) {
        val id = if (previewName.isEmpty()) 0 else context.resources.getIdentifier(previewName, "drawable", context.packageName)
        val picasso = Picasso.with(context)
        val creator = if (id != 0) picasso.load(id) else picasso.load(previewUrl.ifEmpty { null })
        if (radius > 0) {
            creator.transform(RoundCorners(radius.toFloat()))
        }
        creator.into(view, callback)
    }

    /**
     * Downloads the zip at url and unpacks it into dir. Unless overwrite, a dir that already holds
     * files counts as downloaded. On failure dir is removed.
     */
    fun download(context: Context, url: String, dir: File, overwrite: Boolean, callback: DownloadCallback) {
        executor.execute {
            if (!overwrite && !dir.list().isNullOrEmpty()) {
                callback.onSuccess()
                return@execute
            }
            val zip = File(dir.parentFile, dir.name + ".zip")
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw java.io.IOException("HTTP " + connection.responseCode + " for " + url)
                }
                val total = connection.contentLengthLong
                dir.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    zip.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var current = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            current += n
                            callback.onProgress(current, total)
                        }
                    }
                }
                PrefUtils.deleteDir(dir)
                FileUtils.unzip(zip, dir.path)
                callback.onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                zip.delete()
                PrefUtils.deleteDir(dir)
                callback.onFail()
            }
        }
    }

    private class RoundCorners(private val radius: Float) : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            Canvas(output).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
            source.recycle()
            return output
        }

        override fun key() = "round$radius"
    }
}
