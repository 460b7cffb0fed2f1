/*
 * Shows a grid of downloadable themes read from a theme config file, leaving out any theme whose
 * APK already exists in the theme folder. Loading is lazy: showContent builds the list and adapter
 * only on first show, and registers a receiver that reloads the list whenever an
 * "action_uninstalled_theme" broadcast arrives. loadThemes clears and refills the same themes list
 * instead of replacing it, and refresh then calls notifyDataSetChanged. Tapping a downloadable
 * entry asks for confirmation before a download, and release undoes the registration and clears
 * the list.
 */
package com.nu.launcher.theme.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nu.launcher.LauncherApplication;
import com.nu.launcher.R;
import com.nu.launcher.ad.billing.BillingHelper;
import com.nu.launcher.theme.store.config.ThemeConfigService;
import com.nu.launcher.theme.store.model.ThemeEntry;
import com.nu.launcher.util.BitmapUtils;
import com.nu.launcher.util.ThemeDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeOnlineView extends TabView implements AdapterView.OnItemClickListener {

    private GridView     	gridView;

    private ThemeAdapter 	adapter;
    
    /**
     * Holds the entries shown in the grid. ThemeTabActivity also reads it to decide whether to
     * show the empty hint.
     */
    protected List 		themes;
    
    private Context context;
    
    /**
     * Stays true until showContent has built the adapter and registered refreshReceiver. release
     * checks it to know whether there is a receiver to unregister.
     */
    private boolean firstLoad = true;
    
    /**
     * Holds the entries parsed in the latest load whose APK file was absent; they are copied into
     * themes only after the whole array parses.
     */
    private List pendingThemes;
    
    /**
     * Never reset, so indexes keep growing across reloads: three new themes get 0, 1 and 2, and a
     * later refresh gives them 3, 4 and 5.
     */
    private int nextIndex = 0;
    
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};
	
    /**
     * 从ThemeConfigService读取theme配置信息，解析后存入themes。<br/>
     * 本地已存在apk的theme会被跳过。<br/>
     */
    private void loadThemes(){
    	// The list is cleared rather than reallocated, so any holder of this same list object sees
    	// the new contents.
    	if(this.themes!=null){
    		this.themes.clear();
    	}else{
    		this.themes = new ArrayList();
    	}
    	String configContent = null;
		
		try {
			configContent = ThemeConfigService
					.readConfigFile(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If reading the config failed, configContent is null and themes stays empty after the
		// clear above.
		if (configContent != null) {
			if (this.pendingThemes != null) {
				this.pendingThemes.clear();
			} else {
				this.pendingThemes = new ArrayList();
			}

			try {
				JSONObject jsonObj = new JSONObject(configContent);

				JSONArray jsonThemeArr = jsonObj.getJSONArray("themes");
				for (int i = 0; i < jsonThemeArr.length(); i++) {
					JSONObject jsonTheme = jsonThemeArr.getJSONObject(i);

					ThemeEntry theme = new ThemeEntry();

					theme.packageName = jsonTheme.optString("package_name");
					theme.title = BitmapUtils.isChineseLocale() ? jsonTheme.optString("theme_name_cn") : jsonTheme.optString("theme_name_en");
					theme.themeDir = LauncherApplication.storagePath
							+ "/.Theme/";
					// 是否需要考虑文件读写权限
					theme.previewUrl = jsonTheme.optString("theme_preview");

					theme.hotTag = jsonTheme.optInt("new_hot_tag");
					theme.apkUrl = jsonTheme.optString("apk_url");
					theme.downloadable = true;

					// The APK file name is the package name with its first 19 characters dropped.
					// A shorter package name throws here, and the catch below ends the parse
					// before the copy loop, leaving themes empty.
					String themeApkName = theme.packageName.substring(19);

					File apkFile = new File(theme.themeDir + themeApkName);

					if (!apkFile.exists()) {
						theme.index = this.nextIndex++;
						this.pendingThemes.add(theme);
					}
				}
				
				for (Iterator iterator = this.pendingThemes.iterator(); iterator.hasNext();) {
					ThemeEntry entry = (ThemeEntry) iterator.next();
					this.themes.add(entry);
				}
				
				//随机显示：每四次随机一次
				Random random = new Random();
				// nextInt(4) returns 0 to 3, so about one load in four shows the list shuffled;
				// each entry keeps its index value.
				if (random.nextInt(4) == 0) {
					Collections.shuffle(this.themes);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.gridView = (GridView) this.findViewById(R.id.theme_gridview);
        this.gridView.setOnItemClickListener(this);
    }

    @Override
    protected void showContent() {
    	// This guard means the adapter is built and the receiver registered at most once, however
    	// often the online page is selected.
    	if (this.firstLoad) {
			this.loadThemes();
			
			if (this.adapter != null) {
				this.adapter.release();
			}

			this.adapter = new ThemeAdapter(context, this.themes);
			this.adapter.setOnlineMode(true);
			this.gridView.setNumColumns(context.getResources().getInteger(R.integer.theme_grid_columns));
	        this.gridView.setAdapter(this.adapter);
	        
	        IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_uninstalled_theme");
			context.registerReceiver(refreshReceiver, intentFilter);

			this.firstLoad = false;
		}
    }

    @Override
    public void refresh() {
    	this.loadThemes();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Ignores taps on positions past the end, for example after the list was cleared by a
    	// reload.
    	if (this.themes.size() <= position) {
			return;
		}
		
		ThemeEntry theme = (ThemeEntry) themes.get(position);
		// loadThemes marks every entry it builds as downloadable, so the else branch runs only for
		// entries flagged otherwise.
		if (theme.downloadable) {
			// 可下载的theme
			if (!BillingHelper.checkPremium((Activity) context, true)) {
				final String url = theme.apkUrl;
				final String savePath = theme.themeDir;
				new AlertDialog.Builder(context)
						.setMessage(getResources().getString(R.string.theme_download_message))
						.setPositiveButton(
								getResources().getString(R.string.theme_download_button), 
								new ThemeDownloadListener(this, url, savePath))
						.setNegativeButton(getResources().getString(R.string.cancel),
								null).show();
				
			}
		} else {
			// 已安装的theme
			BitmapUtils.openPackage(context, theme.packageName);
		}
    }
    
    public ThemeOnlineView(Context context) {
        super(context);
        this.context = context;
        this.initLayout();
    }

    public ThemeOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initLayout();
    }

    public ThemeOnlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initLayout();
    }

    private void initLayout(){
        LayoutInflater.from(this.context).inflate(R.layout.theme_online_view,this, true);
    }
    
	@Override
	protected void onHide() {
	}

	@Override
	protected void release() {
		// The receiver was registered only if showContent ran, which is what set firstLoad to
		// false.
		if (!this.firstLoad) {
			context.unregisterReceiver(refreshReceiver);
		}
		this.firstLoad = false;
		if (this.themes != null) {
			this.themes.clear();
		}
		if (this.adapter != null) {
			this.adapter.release();
		}
	}
	
	protected void startDownload(String url, String savePath) {
		ThemeDownloadTask t = new ThemeDownloadTask(url, savePath, context);
		// Runs on the shared thread pool, so several downloads can run at once instead of queuing
		// one after another.
		t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
