/*
 * Lists widget kinds, each with a string identifier, a default span and a standard-widget flag,
 * all exposed through getters. Constants written with six arguments go through the mask
 * constructor, which forwards to the four-argument one. STANDARD is the only constant that calls
 * the four-argument form directly, and the only one whose isStandardWidget is true.
 */
package com.android.customization.picker.data.config;

import androidx.annotation.Keep;

import unnamed.ConstructorMarker;
import unnamed.EntryList;
import unnamed.LangHelpers;
import unnamed.WidgetTypeCompanion;

@Keep
public enum WidgetType {
    /**
     * Spans are given as spanX by spanY. Most kinds default to 4x2, while BATTERY and
     * OS_WEATHER_INTERNAL use 2x2, GALLERY uses 4x4 and QUOTE uses 4x1.
     */
    CLOCK("clock", 4, 2, false, 8, null),
    WEATHER("weather", 4, 2, false, 8, null),
    CALENDAR("calendar", 4, 2, false, 8, null),
    MUSIC("music", 4, 2, false, 8, null),
    BATTERY("battery", 2, 2, false, 8, null),
    COUNTDOWN("countdown", 4, 2, false, 8, null),
    GALLERY("gallery", 4, 4, false, 8, null),
    QUOTE("quote", 4, 1, false, 8, null),
    NEW_COMPOSE_INTERNAL("new_compose_internal", 4, 2, false, 8, null),
    COMPOSE_INTERNAL("compose_internal", 4, 2, false, 8, null),
    /**
     * The identifier's word order differs from the constant name, so matching by identifier needs
     * the exact string "internal_os_weather".
     */
    OS_WEATHER_INTERNAL("internal_os_weather", 2, 2, false, 8, null),
    OTHER("other", 4, 2, false, 8, null),
    STANDARD("standard", 4, 2, true);

    private static final EntryList $ENTRIES = LangHelpers.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
    public static final WidgetTypeCompanion Companion = new WidgetTypeCompanion();
    private final int defaultSpanX;
    private final int defaultSpanY;
    private final boolean isStandardWidget;
    private final String typeIdentifier;

    public final int getDefaultSpanX() {
        return this.defaultSpanX;
    }

    public final int getDefaultSpanY() {
        return this.defaultSpanY;
    }

    public final String getTypeIdentifier() {
        return this.typeIdentifier;
    }

    public final boolean isStandardWidget() {
        return this.isStandardWidget;
    }

    // Default-argument constructor: bit 8 of the mask leaves isStandardWidget false.
    WidgetType(String typeIdentifier, int defaultSpanX, int defaultSpanY, boolean isStandardWidget, int mask, ConstructorMarker marker) {
        this(typeIdentifier, defaultSpanX, defaultSpanY, (mask & 8) != 0 ? false : isStandardWidget);
    }

    WidgetType(String typeIdentifier, int defaultSpanX, int defaultSpanY, boolean isStandardWidget) {
        this.typeIdentifier = typeIdentifier;
        this.defaultSpanX = defaultSpanX;
        this.defaultSpanY = defaultSpanY;
        this.isStandardWidget = isStandardWidget;
    }
}
