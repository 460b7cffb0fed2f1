/*
 * Lists wallpapers described by the JSON config from WallpaperConfigUtils.getWallpaperConfig() in
 * a grid backed by WallpaperNetAdapter. The adapter is built on the first onShow and is handed the
 * wallpapers list, which loadWallpapers empties and refills in place, so refresh only has to
 * notify the adapter. Tapping a cell passes that cell's tag to WallpaperCropperActivity.
 */
package com.nu.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nu.launcher.R;
import com.nu.launcher.theme.store.model.WallpaperEntry;
import com.nu.launcher.util.WallpaperConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperOnLineView extends TabView implements AdapterView.OnItemClickListener {
    private Context context;
    private GridView gridView;
    /**
     * Handed to the adapter, so after the first load it is only cleared and refilled, never
     * replaced.
     */
    private List wallpapers;
    private WallpaperNetAdapter adapter;
    /**
     * True until the first onShow builds the adapter; later shows leave the grid as it is, and new
     * data arrives through refresh.
     */
    private boolean firstLoad = true;

    public WallpaperOnLineView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public WallpaperOnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public WallpaperOnLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.gridview_theme);
        gridView.setOnItemClickListener(this);
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.content_tab_theme, this, true);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), WallpaperCropperActivity.class);
        // The tag set on the cell by the adapter must be Serializable for this cast; the cropper's
        // result returns to the activity under request code 1.
        intent.putExtra("wallpaper_data", (Serializable) view.getTag());
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    @Override
    public void onShow() {
        if (firstLoad) {
            loadWallpapers();
            if (adapter != null) {
                adapter.release();
            }
            adapter = new WallpaperNetAdapter(context, wallpapers);
            gridView.setAdapter(adapter);
            firstLoad = false;
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void refresh() {
        loadWallpapers();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroy() {
        firstLoad = false;
        wallpapers.clear();
        adapter.release();
    }

    private void loadWallpapers() {
        if (wallpapers != null) {
            wallpapers.clear();
        } else {
            wallpapers = new ArrayList();
        }
        String resultConfig = WallpaperConfigUtils.getWallpaperConfig();
        // With no config yet, the list stays empty and the grid shows nothing.
        if (resultConfig == null || resultConfig.length() == 0) {
            return;
        }
        // The parsed entries go into the field's list (the adapter's) only after the loop. A
        // JSONException midway keeps the entries parsed before it.
        List<WallpaperEntry> wallpapers = new ArrayList<WallpaperEntry>();
        try {
            JSONArray wallpaperArray = new JSONObject(resultConfig).getJSONArray("wallpapers");
            for (int i = 0; i < wallpaperArray.length(); i++) {
                WallpaperEntry wallpaper = new WallpaperEntry();
                JSONObject data = wallpaperArray.getJSONObject(i);
                wallpaper.name = data.getString("wallpaper_name");
                // optString gives "" for a missing key, so a wallpaper without a preview URL gets
                // an empty file name rather than an error; only a missing wallpaper_name throws
                // and ends the loop.
                wallpaper.url = data.optString("wallpaper_url");
                wallpaper.previewUrl = data.optString("wallpaper_preview_url");
                // The name is the text between the last "/" and the last ".": ".../img/sea.png"
                // gives "sea". Without a dot after the last "/" it runs to the end.
                int nameStart = wallpaper.previewUrl.lastIndexOf("/") + 1;
                int nameEnd = wallpaper.previewUrl.lastIndexOf(".");
                String name = wallpaper.previewUrl.substring(nameStart, nameEnd < nameStart ? wallpaper.previewUrl.length() : nameEnd);
                wallpaper.fileName = name;
                wallpapers.add(wallpaper);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.wallpapers.addAll(wallpapers);
    }
}
