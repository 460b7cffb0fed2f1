package com.midelor.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for a collection with at least one element; false for null or empty. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Reverses the list in place. */
    public static void reverse(List<?> list) {
        Collections.reverse(list);
    }
}
