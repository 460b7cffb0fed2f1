package com.midelor.util.wallpaper;

import unnamed.DrawerColors;

/**
 * Implementers receive new drawer colors only through this single method.
 */
public interface IDrawerColorAdapter {
    /**
     * Updates the adapter's colors based on the provided color info.
     *
     * @param colorInfo The color information
     */
    void updateColors(DrawerColors colorInfo);
}
