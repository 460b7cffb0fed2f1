package com.midelor;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Sort keys for titles in other scripts: they are spelled in plain Latin letters (Han as pinyin),
 * so that they sort among the Latin titles.
 */
public class WordLocaleUtils {
    private static WordLocaleUtils instance;
    private final Transliterator toLatin;

    private WordLocaleUtils() {
        toLatin = Build.VERSION.SDK_INT >= 29 ? Transliterator.getInstance("Any-Latin; Latin-ASCII") : null;
    }

    public static synchronized WordLocaleUtils getInstance() {
        if (instance == null) {
            instance = new WordLocaleUtils();
        }
        return instance;
    }

    public String getSortKey(String displayName) {
        return toLatin == null ? displayName : toLatin.transliterate(displayName);
    }
}
