/*
 * Fetches a remote theme configuration JSON on a background IntentService and caches it on
 * external storage. startConfigUpdate queues an intent carrying the last stored version.
 * onHandleIntent gets the config URL from getThemeConfigUrl, which reuses a URL cached in
 * "store_pref_file" for two days or else calls requestConfigUrls. When the downloaded
 * config_version differs, or the file is absent, it rewrites the file, stores the version, sets
 * THEME_NEW and broadcasts. getConfigPath and readConfigFile let other code locate and read the
 * cached file.
 */
package com.nu.launcher.theme.store.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.midelor.prefs.PreferenceWriter;
import com.nu.launcher.util.FileUtils;
import com.nu.launcher.util.HttpUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeConfigService extends IntentService {

    /**
     * Tries three endpoints in turn with the same parameters and returns {theme_cfg,
     * wallpaper_cfg} from the first reply whose theme_cfg is non-empty. A failed request or bad
     * JSON is only logged before the next endpoint is tried. If all three fail, the array still
     * comes back, holding null for values never parsed or "" for missing keys, so callers must
     * check both elements.
     */
    public static String[] requestConfigUrls(Context context) {
        Bundle params = new Bundle();
        String strGAID = "";
        params.putString("gaid", strGAID);

        String country = null;
        Locale locale = Locale.getDefault();
        try {
            // Any Throwable from the telephony lookup is caught so the locale fallback below still
            // runs.
            TelephonyManager  telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = telManager.getSimCountryIso();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = locale.getCountry().toLowerCase();
        }
        params.putString("country", country == null ? "error" : country);

        String jsonRet = null;
        String cfgUrl = null;
        String wallpaperCfg = null;
        try {
            jsonRet = HttpUtils.request("https://config.example/cfg/get_cfg.php", params);
            JSONObject jobj = new JSONObject(jsonRet);
            // optString yields "" rather than null for an absent key, so a reply without theme_cfg
            // counts as a failure and moves on to the next endpoint.
            cfgUrl = jobj.optString("theme_cfg");
            wallpaperCfg = jobj.optString("wallpaper_cfg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(cfgUrl)) {
            return new String[]{cfgUrl, wallpaperCfg};
        }

        try {
            jsonRet = HttpUtils.request("https://203.0.113.10/cfg/get_cfg.php", params);
            JSONObject jobj = new JSONObject(jsonRet);
            cfgUrl = jobj.optString("theme_cfg");
            wallpaperCfg = jobj.optString("wallpaper_cfg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(cfgUrl)) {
            return new String[]{cfgUrl, wallpaperCfg};
        }

        try {
            jsonRet = HttpUtils.request("https://203.0.113.11/cfg/get_cfg.php", params);
            JSONObject jobj = new JSONObject(jsonRet);
            cfgUrl = jobj.optString("theme_cfg");
            wallpaperCfg = jobj.optString("wallpaper_cfg");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new String[]{cfgUrl, wallpaperCfg};
    }

    /**
     * Mode 0 selects theme_config and mode 1 selects theme_config_new, both inside a ".theme"
     * folder under FileUtils.getStoragePath(); onHandleIntent writes only mode 1.
     */
    public static String getConfigPath(int mode) {
        String fileName = null;
        if (mode == 0) {
            fileName = "theme_config";
        } else if (mode == 1) {
            fileName = "theme_config_new";
        }
        String path = FileUtils.getStoragePath() + "/" + ".theme" + "/";
        return path + fileName;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        String action = intent.getAction();
        if (!"com.nu.launcher.ACTION_GET_THEME_CONFIG".equals(action))
            return;
        int oldVersion = intent.getIntExtra("extra_theme_version", 0);

        try {
            String cfgUrl = getThemeConfigUrl();
            // Falls back to a fixed default URL when no service URL could be obtained.
            String url = TextUtils.isEmpty(cfgUrl) ? "https://theme-cdn.example/theme_config.txt" : cfgUrl;
            String jsonVal = HttpUtils.request(url, new Bundle());

            JSONObject jobj = new JSONObject(jsonVal);
            // getInt throws JSONException if config_version is absent or not numeric, and the
            // outer catch then ends the run before the file is touched.
            int configVersion = jobj.getInt("config_version");
            String configPath = getConfigPath(1);
            File file = new File(configPath);
            boolean fExist = true;
            // fExist records a missing file, so the first download is always written even when
            // versions match; for example, oldVersion 3 and configVersion 3 with no file still
            // writes.
            if (!file.exists()) {
                fExist = false;
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            if (oldVersion != configVersion || !fExist) {

                /* update config file */
                BufferedWriter bWriter = null;
                try {
                    // FileWriter truncates the file, so the JSON replaces the old contents. The
                    // finally block closes the handle even if the write throws, and that exception
                    // skips the version update below.
                    bWriter = new BufferedWriter(new FileWriter(file));
                    bWriter.write(jsonVal);
                    bWriter.flush();

                } finally {
                    if (bWriter != null) {
                        bWriter.close();
                    }
                }

                PreferenceWriter writer = PreferenceWriter.getInstance(this);
                // The version is stored only after the write succeeded, so it is never recorded
                // for a file that was not written.
                writer.putInt(PreferenceWriter.getPrefName(this), "extra_theme_version", configVersion);

                SharedPreferences prefs = getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS);
                prefs.edit().putBoolean("THEME_NEW", true).apply();
                Intent broadcast = new Intent("com.nu.launcher.ACTION_LO_THEME_ICON_CHANGE");
                sendBroadcast(broadcast);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the version from the default shared preferences as the extra that onHandleIntent
     * compares against the downloaded config_version.
     */
    public static void startConfigUpdate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int oldVersion = prefs.getInt("extra_theme_version", 0);
        Intent intent = new Intent(context, ThemeConfigService.class);
        intent.setAction("com.nu.launcher.ACTION_GET_THEME_CONFIG");
        intent.putExtra("extra_theme_version", oldVersion);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public ThemeConfigService() {
        super("ThemeConfigService");
    }

    /**
     * Returns the cached theme_cfg_url while last_req_service_cfg is under two days old
     * (1000*3600*24*2 = 172,800,000 ms, within int range). Otherwise it calls requestConfigUrls
     * and caches both URLs with the current time. An empty cached URL skips the age check and
     * requests again, so failed lookups are retried on every run.
     */
    private String getThemeConfigUrl() {
        SharedPreferences prefs = getSharedPreferences("store_pref_file", Context.MODE_MULTI_PROCESS);
        String url = prefs.getString("theme_cfg_url", "");
        if (!TextUtils.isEmpty(url)) {
            long lastCheckTime = prefs.getLong("last_req_service_cfg", -1);
            if (System.currentTimeMillis() - lastCheckTime < 1000 * 3600 * 24 * 2) {
                return url;
            }
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            String[] cfgUrl = requestConfigUrls(getApplicationContext());
            url = cfgUrl[0];
            String wpaperUrl = cfgUrl[1];
            prefs.edit()
                .putString("theme_cfg_url", url)
                .putString("wallpaper_cfg_url", wpaperUrl)
                .putLong("last_req_service_cfg", System.currentTimeMillis())
                .apply();
        }
        return url;
    }

    /**
     * Returns only the first line of the file, or null if it is empty; a missing file makes
     * FileReader throw FileNotFoundException to the caller.
     */
    public static String readConfigFile(int mode) throws IOException {
        String path = getConfigPath(mode);
        File file = new File(path);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
