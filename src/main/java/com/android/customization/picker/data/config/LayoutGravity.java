/*
 * Defines two vertical layout orders that Gson can read from JSON, with several accepted spellings
 * for each.
 */
package com.android.customization.picker.data.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import unnamed.EntryList;
import unnamed.LangHelpers;
import unnamed.LayoutGravityCompanion;

@Keep
public enum LayoutGravity {
    /**
     * Gson writes the value name and reads either it or any alternate, so "td" and "top-down" both
     * give TOP_BOTTOM.
     */
    @SerializedName(value = "top_bottom", alternate = {"top-down", "td", "TOP_BOTTOM"})
    TOP_BOTTOM,
    @SerializedName(value = "bottom_top", alternate = {"bottom-up", "bt", "BOTTOM_TOP"})
    BOTTOM_TOP;

    public static final LayoutGravityCompanion Companion = new LayoutGravityCompanion();

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    private static final EntryList $ENTRIES = LangHelpers.entriesOf(values());
}
