package com.lib.request

import android.content.Context
import com.midelor.util.FileUtils
import java.io.File

/** Where downloaded widget-style resources live: one folder per style, under the app's files. */
object PrefUtils {
    /** The folder of style name among the resources of type (e.g. "cmn-freestyle"). */
    @JvmStatic
    fun getResourceDir(context: Context, type: String, name: String) =
        File(context.filesDir, "widget_res/$type/$name")

    /** The folder of style name when it was fetched without a type. */
    @JvmStatic
    fun getDefaultResourceDir(context: Context, name: String) =
        File(context.filesDir, "widget_res/$name")

    /** The folder name under the app's cache (node lists, calendar style resources). */
    @JvmStatic
    fun getCacheFile(context: Context, name: String) = File(context.cacheDir, name)

    @JvmStatic
    fun readText(file: File) = file.readText()

    @JvmStatic
    fun deleteDir(dir: File) = FileUtils.deleteRecursively(dir)
}
