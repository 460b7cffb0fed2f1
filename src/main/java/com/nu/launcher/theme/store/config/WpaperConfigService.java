/*
 * Downloads the wallpaper configuration on an IntentService and saves it to
 * WallpaperConfigUtils.wallpaperConfigPath when its version changes. startWallpaperUpdate passes
 * the stored version. onHandleIntent takes the wallpaper URL from the same "store_pref_file" cache
 * that ThemeConfigService uses, refreshing both URLs through ThemeConfigService.requestConfigUrls
 * after two days, and falls back to a fixed URL. A completion broadcast follows any non-empty
 * download whose version parses.
 */
package com.nu.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.midelor.prefs.PreferenceWriter;
import com.nu.launcher.util.HttpUtils;
import com.nu.launcher.util.WallpaperConfigUtils;

import java.io.File;
import java.io.FileOutputStream;

public class WpaperConfigService extends IntentService {

    /**
     * start wallpaper update
     */
    public static void startWallpaperUpdate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int oldVersion = prefs.getInt("extra_wallpaper_version", 0);
        Intent intent = new Intent(context, WpaperConfigService.class);
        // This action must match the check in onHandleIntent; it differs from ThemeConfigService's
        // action.
        intent.setAction("com.kk.launcher.ACTION_GET_THEME_CONFIG");
        intent.putExtra("extra_wallpaper_version", oldVersion);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        String action = intent.getAction();
        if (!"com.kk.launcher.ACTION_GET_THEME_CONFIG".equals(action)) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS);
        String url = prefs.getString("wallpaper_cfg_url", "");
        if (!TextUtils.isEmpty(url)) {

            // last_req_service_cfg is shared with ThemeConfigService, so a refresh by either
            // service restarts the two-day window for both cached URLs.
            long lastCheckTime = prefs.getLong("last_req_service_cfg", -1);

            if (System.currentTimeMillis() - lastCheckTime >= 1000 * 3600 * 24 * 2) {
                url = null;
            }
        }

        if (TextUtils.isEmpty(url)) {
            // Both values are stored as returned, possibly null or "", and an empty wallpaper URL
            // falls through to the fixed URL below.
            String[] cfgUrl = ThemeConfigService.requestConfigUrls(getApplicationContext());
            String themeUrl = cfgUrl[0];
            url = cfgUrl[1];
            prefs.edit()
                .putString("theme_cfg_url", themeUrl)
                .putString("wallpaper_cfg_url", url)
                .putLong("last_req_service_cfg", System.currentTimeMillis())
                .apply();
        }
        if (TextUtils.isEmpty(url)) {
            url = "https://wallpaper-cdn.example/wallpaper_cfg.txt";
        }

        try {
            int oldVersion = intent.getIntExtra("extra_wallpaper_version", 0);
            String jsonVal = HttpUtils.request(url, new Bundle());
            // An empty body returns before the broadcast, so listeners get no notice for this
            // attempt.
            if (jsonVal == null || jsonVal.length() == 0)
                return;
            int newVersion = WallpaperConfigUtils.parseVersion(jsonVal);
            // Only a version change rewrites the file; equal versions leave it untouched.
            if (oldVersion != newVersion) {

                /* update config file */
                try {
                    File file = new File(WallpaperConfigUtils.wallpaperConfigPath);
                    try (FileOutputStream fileOutput = new FileOutputStream(file)) {
                        // A write failure is caught in this inner block, so the version is not
                        // stored but the broadcast below is still sent.
                        fileOutput.write(jsonVal.getBytes());
                    }
                    PreferenceWriter writer = PreferenceWriter.getInstance(this);
                    writer.putInt(PreferenceWriter.getPrefName(this), "extra_wallpaper_version", newVersion);
                } catch (Exception ie) {
                    ie.printStackTrace();
                }

            }
            // tell listeners the online wallpaper config request has finished
            Intent wallpaperIntent = new Intent();
            wallpaperIntent.setAction("nu_launcher_WALLPAPER_ONLINE_ACTION");
            getApplication().sendBroadcast(wallpaperIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WpaperConfigService() {
        super("WpaperConfigService");
    }

}
