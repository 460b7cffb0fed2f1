/*
 * Holds one shared, mutable DrawerColorAdapter in a static field.
 */
package com.midelor.util.wallpaper;

import unnamed.DrawerColorAdapter;

public final class DrawerColorAdapterManager {
    public static DrawerColorAdapter colorAdapter;
}
