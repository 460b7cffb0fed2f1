/*
 * A plain holder: the constructor sets its three public fields, which callers may reassign later.
 */
package com.midelor;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * A launchable app: its activity, label and icon.
 */
public class AppInfo {
    public ComponentName componentName;
    public CharSequence title;
    public Bitmap iconBitmap;

    public AppInfo(ComponentName componentName, CharSequence title, Bitmap iconBitmap) {
        this.componentName = componentName;
        this.title = title;
        this.iconBitmap = iconBitmap;
    }
}
