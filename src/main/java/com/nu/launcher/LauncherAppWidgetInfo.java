package com.nu.launcher;

/**
 * One widget placed on the workspace, as stored in the launcher's database: its LauncherWidget
 * class, screen, cell and span. It is the tag of the widget's view on the workspace.
 */
public class LauncherAppWidgetInfo {
    public long id = -1;
    public String widgetClass;
    public long screenId;
    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;

    public LauncherAppWidgetInfo(String widgetClass, long screenId, int cellX, int cellY, int spanX, int spanY) {
        this.widgetClass = widgetClass;
        this.screenId = screenId;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
