package com.nu.launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.midelor.settings.Prefs;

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
        workspace.setPageIndicator((LinearLayout) findViewById(R.id.all_apps_paged_view_indicator));

        LauncherModel model = LauncherAppState.getInstance(this).getModel();
        model.loadAllApps(this);
        bindWorkspace(model);
    }

    private void bindWorkspace(LauncherModel model) {
        workspace.ensureScreens(1);
        LayoutInflater inflater = getLayoutInflater();
        for (LauncherAppWidgetInfo item : model.loadWorkspaceItems()) {
            LauncherWidget widget;
            try {
                widget = (LauncherWidget) Class.forName(item.widgetClass).getConstructor(Context.class)
                        .newInstance(this);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "Skipping item " + item.id + ": no widget " + item.widgetClass, e);
                continue;
            }
            workspace.ensureScreens((int) item.screenId + 1);
            View view = inflater.inflate(widget.getWidgetLayout(), workspace.getScreenWithId(item.screenId), false);
            view.setTag(item);
            workspace.addInScreen(view, -100L, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
        }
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
