package com.nu.launcher;

/**
 * A home-screen widget of this launcher. The launcher creates it by its class name with a
 * (Context) constructor and inflates its layout into the workspace cells.
 */
public interface LauncherWidget {
    int getWidgetLayout();

    String getLabel();

    int getIcon();

    int getPreviewImage();

    int getResizeMode();

    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();
}
