/*
 * Abstract wallpaper item base; it can only be constructed through the public constructor that
 * takes the marker.
 */
package com.example.ramdomwallpapertest.bean;

import androidx.annotation.Keep;

import unnamed.ConstructorMarker;

@Keep
public abstract class WallpaperItem {
    public WallpaperItem(ConstructorMarker marker) {
        this();
    }

    private WallpaperItem() {}
}
