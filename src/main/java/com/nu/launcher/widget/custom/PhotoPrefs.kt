package com.nu.launcher.widget.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import com.google.gson.Gson

import java.util.Calendar

/**
 * The roll photo widget's lists, kept as JSON string arrays: the paths of this day's photos from
 * earlier years (refreshed from the media store) and the paths chosen in RollPhotoEditActivity.
 */
object PhotoPrefs {
    const val FILE = "roll_photo_prefs"
    const val PHOTOS = "past_year_today_photos"
    const val SELECTED = "pref_selected_pictures"

    fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    private fun getList(context: Context, key: String): ArrayList<String> =
        ArrayList(Gson().fromJson(prefs(context).getString(key, null) ?: "[]", Array<String>::class.java).toList())

    private fun putList(context: Context, key: String, list: List<String>) {
        prefs(context).edit().putString(key, Gson().toJson(list)).apply()
    }

    fun getPhotoPaths(context: Context, key: String): ArrayList<String>? = getList(context, key)

    fun getSelectedIds(context: Context, key: String): ArrayList<String>? = getList(context, key)

    fun setSelectedIds(context: Context, ids: List<String>) = putList(context, SELECTED, ids)

    /** The photos the widget shows: the chosen ones, or all when none of this day's are chosen. */
    fun shownPhotos(paths: List<String>, selectedIds: List<String>) =
        paths.filter { it in selectedIds }.ifEmpty { paths }

    /**
     * Reads the media store off the main thread and saves the photos taken on this month and day in
     * an earlier year, newest first; then runs done on the main thread. Without access to the media
     * store the saved list stays.
     */
    fun refreshPhotos(context: Context, done: (() -> Unit)? = null) {
        val app = context.applicationContext
        Thread {
            loadPastYearsToday(app, Calendar.getInstance())?.let { putList(app, PHOTOS, it) }
            done?.let { Handler(Looper.getMainLooper()).post(it) }
        }.start()
    }

    fun loadPastYearsToday(context: Context, today: Calendar): ArrayList<String>? {
        val taken = Calendar.getInstance()
        val list = ArrayList<String>()
        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN),
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    taken.timeInMillis = cursor.getLong(1)
                    if (taken[Calendar.YEAR] < today[Calendar.YEAR] && taken[Calendar.MONTH] == today[Calendar.MONTH]
                        && taken[Calendar.DAY_OF_MONTH] == today[Calendar.DAY_OF_MONTH]) {
                        list.add(cursor.getString(0))
                    }
                }
            } ?: return null
        } catch (e: SecurityException) {
            return null
        }
        return list
    }
}
