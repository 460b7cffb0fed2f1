/*
 * Names where a sticker comes from, LOCAL or SERVER. getEntries returns entries built once from
 * values().
 */
package com.example.ramdomwallpapertest.bean;

import androidx.annotation.Keep;

import unnamed.EntryList;
import unnamed.LangHelpers;

@Keep
public enum StickerSource {
    LOCAL,
    SERVER;

    private static final EntryList $ENTRIES = LangHelpers.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
