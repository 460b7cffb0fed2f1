package com.nu.launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.midelor.settings.Prefs;
import com.nu.launcher.widget.custom.OSBasicWidget;

import java.util.ArrayList;
import java.util.Collections;

import clockcalendar.ClockCalendarStore;

/**
 * The home screen activity. On start it binds the items stored in the launcher's database onto
 * the workspace pages.
 */
public class Launcher extends AppCompatActivity {
    private static final String TAG = "Launcher";

    private FrameLayout dragLayer;
    private View overlayView;
    private Workspace workspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        overlayView = findViewById(R.id.overlay);
        workspace = findViewById(R.id.workspace);
        workspace.setPageIndicator(findViewById(R.id.all_apps_paged_view_indicator));

        LauncherModel model = LauncherAppState.getInstance(this).getModel();
        model.loadAllApps(this);
        bindWorkspace(model);
    }

    private void bindWorkspace(LauncherModel model) {
        workspace.ensureScreens(1);
        model.loadDefaultWorkspaceIfEmpty(this);
        for (LauncherAppWidgetInfo item : model.loadWorkspaceItems()) {
            workspace.ensureScreens((int) item.screenId + 1);
            View view;
            try {
                view = createWidgetView(item);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "Skipping item " + item.id + ": no widget " + item.widgetClass, e);
                continue;
            }
            view.setTag(item);
            if (view instanceof OSBasicWidget) {
                bindWidget((OSBasicWidget) view, item);
            }
            workspace.addInScreen(view, -100L, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
        }
    }

    /**
     * The view of an item's class: a LauncherWidget's inflated layout, or the widget view class
     * itself, built with (Context) or else (Context, AttributeSet).
     */
    private View createWidgetView(LauncherAppWidgetInfo item) throws ReflectiveOperationException {
        Class<?> type = Class.forName(item.widgetClass);
        if (LauncherWidget.class.isAssignableFrom(type)) {
            LauncherWidget widget = (LauncherWidget) type.getConstructor(Context.class).newInstance(this);
            return getLayoutInflater().inflate(widget.getWidgetLayout(), workspace.getScreenWithId(item.screenId), false);
        }
        try {
            return (View) type.getConstructor(Context.class).newInstance(this);
        } catch (NoSuchMethodException e) {
            return (View) type.getConstructor(Context.class, AttributeSet.class).newInstance(this, null);
        }
    }

    /**
     * Sets a widget view up as it was left: its id, its setup, the type saved for it and its colours
     * (nothing saves widget colours, so the reset colour 0: the theme's colours).
     */
    private void bindWidget(OSBasicWidget widget, LauncherAppWidgetInfo item) {
        int id = (int) item.id;
        widget.setAppWidget(id);
        widget.initWidget();
        String type = ClockCalendarStore.getType(this, id);
        widget.applyType(type == null ? "" : type);
        widget.applyColors(new ArrayList<>(Collections.singletonList(0)));
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public FrameLayout getDragLayer() {
        return dragLayer;
    }

    public View getOverlayView() {
        return overlayView;
    }

    /**
     * Saves the grid size option, gives the workspace that grid and closes the grid size screen.
     */
    public void setDynamicGridSize(DeviceProfile.GridSizeOption option) {
        Prefs.putInt(this, DeviceProfile.GRID_SIZE, option.getValue());
        DeviceProfile dp = LauncherAppState.getInstance(this).getDeviceProfile();
        dp.updateGridSize(this);
        workspace.setGridSize(dp.numColumns, dp.numRows);

        FragmentManager fragments = getFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.drag_layer);
        if (fragment instanceof DynamicGridSizeFragment) {
            fragments.beginTransaction().remove(fragment).commit();
        }
    }
}
