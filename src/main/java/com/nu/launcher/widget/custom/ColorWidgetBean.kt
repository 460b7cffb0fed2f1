/*
 * Parses a JSON array of color themes into a map keyed by each entry's type string, with
 * background and text colors stored as parsed color ints. Lookups by type return the stored lists,
 * or null for an unknown type.
 */
package com.nu.launcher.widget.custom

import android.graphics.Color

import androidx.annotation.Keep

import org.json.JSONArray

@Keep
class ColorWidgetBean(jsonStr: String) {
    private val typeColorMap = HashMap<String, ColorEntry>()
    /**
     * The getters return the stored lists themselves, so a caller that edits a returned list edits
     * this entry.
     */
    inner class ColorEntry(type: String, bgColors: ArrayList<Int>, textColors: ArrayList<Int>) {
        private val type = type
        private val bgColors = bgColors
        private val textColors = textColors
        fun getBgColors() = bgColors
        fun getTextColors() = textColors
    }

    init {
        // Malformed JSON makes the JSONArray constructor throw, so no bean is built.
        val jsonArray = JSONArray(jsonStr)
        for (index in 0 until jsonArray.length()) {
            val colorWidgetEntryJo = jsonArray.optJSONObject(index)

            if (colorWidgetEntryJo != null) {
                // A missing type becomes the empty string, and a later entry with the same type
                // replaces an earlier one.
                val type = colorWidgetEntryJo.optString("type")

                // The "colors" array feeds the text colors, while "bg_color" feeds the background
                // colors.
                val textColor = colorWidgetEntryJo.optJSONArray("colors")
                val textColors = ArrayList<Int>()
                textColor?.let {
                    for (textIndex in 0 until textColor.length()) {
                        // An unrecognized color string makes parseColor throw, which aborts the
                        // whole parse.
                        textColors.add(Color.parseColor(textColor.optString(textIndex)))
                    }
                }

                val bgColor = colorWidgetEntryJo.optJSONArray("bg_color")
                val bgColors = ArrayList<Int>()
                bgColor?.let {
                    for (bgIndex in 0 until bgColor.length()) {
                        bgColors.add(Color.parseColor(bgColor.optString(bgIndex)))
                    }
                }

                typeColorMap[type] = ColorEntry(type ,bgColors, textColors)
            }
        }
    }


    fun getBgColor(type: String): ArrayList<Int>? = typeColorMap[type]?.getBgColors()


    fun getTextColors(type: String): ArrayList<Int>? = typeColorMap[type]?.getTextColors()

}
