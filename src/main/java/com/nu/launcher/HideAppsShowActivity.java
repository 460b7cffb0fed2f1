package com.nu.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;

import com.midelor.settings.Prefs;

import java.util.ArrayList;

/**
 * Shows the hidden apps in pages; tapping one starts it. The hidden apps are the launcher setting
 * "hidden_apps": flattened component names separated by ';'.
 */
public class HideAppsShowActivity extends Activity {
    public static final String HIDDEN_APPS = "hidden_apps";

    private SimpleHideAppsView appsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_apps_show_activity);
        appsView = findViewById(R.id.hide_apps_view);
        loadApps();
    }

    public void loadApps() {
        LauncherAppState.getInstance(this).getModel().loadAllApps(this);
        ArrayList<ComponentName> hidden = new ArrayList<>();
        for (String name : Prefs.getString(this, HIDDEN_APPS, "").split(";")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null) {
                hidden.add(component);
            }
        }
        appsView.filterByComponents(hidden);
        appsView.updatePageLayout();
    }
}
