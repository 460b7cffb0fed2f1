/*
 * Shows the installed themes in a grid and applies the one the user picks. loadThemes rebuilds the
 * shared themes list and the packagePositions index (package name to list index) from three
 * sources: built-in entries, packages answering several theme intents, and config-listed theme
 * files found on storage. onLoad and refreshThemes hand that list to the grid adapter. A grid tap
 * opens an options dialog. applyThemeAt then marks the new entry current, clears the old one
 * through packagePositions, broadcasts an apply action, stores the choice in preferences and sets
 * a wallpaper, either from a wallpaper.jpg file on a background task or from a drawable inside the
 * theme package via the handler. currentThemePackage is read while loading, because each entry's
 * isCurrent flag is computed from it.
 */
package com.nu.launcher.theme.store;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.android.launcher3.WallpaperCropActivity;
import com.midelor.prefs.PreferenceWriter;
import com.nu.launcher.LauncherApplication;
import com.nu.launcher.R;
import com.nu.launcher.dialog.ThemeOptionsDialog;
import com.nu.launcher.display.DisplayUtils;
import com.nu.launcher.settings.LauncherSettings;
import com.nu.launcher.theme.store.config.ThemeConfigService;
import com.nu.launcher.theme.store.model.ThemeEntry;
import com.nu.launcher.util.BitmapUtils;
import com.nu.launcher.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeInstalledView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * Kept from the constructor and used for resources, the package manager, receivers and dialogs
     * throughout.
     */
    Context context;
    /**
     * Package name of the applied theme. isCurrentTheme compares against it and applyThemeAt
     * replaces it.
     */
    String currentThemePackage;
    /**
     * Theme package read from LauncherSettings when the view is built; isThemeChanged compares it
     * with currentThemePackage.
     */
    private String savedPackage;
    /**
     * Grid contents in display order; an entry's position field equals its index here.
     */
    List<ThemeEntry> themes;
    private GridView gridView;
    private ThemeAdapter themeAdapter;
    /**
     * Lets applyThemeAt find the previously current entry by package name without scanning the
     * list.
     */
    private HashMap<String, Integer> packagePositions;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Makes onLoad build the list, adapter and receiver only on its first run.
     */
    private boolean needsRefresh = true;
    
    /**
     * Registered in onLoad for the action_installed_theme broadcast; each delivery rebuilds the
     * list.
     */
    public BroadcastReceiver installReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshThemes();
		}
	};
	
	/**
	 * Appends one entry per resolved activity, skipping any package already in themes. The first
	 * source to list a package wins, and packs that answer several theme intents appear once. The
	 * duplicate test scans the whole list, so each call is quadratic in list size. position is
	 * taken as themes.size() before the add, which matches the index the entry lands at.
	 */
	private void addThemeActivities(PackageManager pm, List resInfo)
    {
        boolean found = false;
        for (int j = 0; j < resInfo.size(); j++){
            ResolveInfo info = (ResolveInfo)resInfo.get(j);
            ThemeEntry entry = new ThemeEntry();

            entry.packageName = info.activityInfo.packageName;
            entry.title = info.activityInfo.loadLabel(pm).toString();
            entry.isCurrent = isCurrentTheme(entry.packageName);
            entry.position = themes.size();
           
            found = false;
            for (Iterator iterator = themes.iterator(); iterator.hasNext();) {
                ThemeEntry listed = (ThemeEntry) iterator.next();
                if(TextUtils.equals(listed.packageName, entry.packageName)){
                	found = true;
                	break;
                }
            }
            if(!found){
            	themes.add(entry);
                packagePositions.put(entry.packageName, entry.position);
            }
        }
    }
	
	/**
	 * Scratch list for config-listed themes found on storage; each loadThemes pass fills it, sorts
	 * it, copies it into themes and empties it.
	 */
	List<ThemeEntry> installedThemes = new ArrayList<>();
	
	/**
	 * Runs the first load: it rebuilds the list, releases any earlier adapter before replacing it,
	 * and registers installReceiver. needsRefresh then stays false, so later calls do nothing.
	 */
	@Override
	protected void onLoad() {
		Log.e("themeinstalledView", "themeinstallview");
		if (needsRefresh) {
			loadThemes();
			if(themeAdapter != null){
				themeAdapter.release();
			}
			themeAdapter = new ThemeAdapter(context, themes);
			gridView.setAdapter(themeAdapter);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_installed_theme");
			context.registerReceiver(installReceiver, intentFilter);
			needsRefresh = false;
		}
	}
	
	/**
	 * Ends a theme application: it closes the progress dialog if it is showing, ignoring any error
	 * from dismiss, and redraws the grid so changed isCurrent flags show.
	 */
	private void dismissDialogAndRefresh(){
		if(progressDialog!=null && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
			} catch(Exception ex){}
		}
		if(themeAdapter!=null){
	    	themeAdapter.notifyDataSetChanged();
	    }
	}
	
	
	/**
	 * Rebuilds themes and packagePositions in three stages: built-in entries chosen by the theme
	 * style, packages resolved for five theme intents, then config-listed theme files sorted
	 * oldest first. The list and map are cleared and refilled rather than replaced, so the list
	 * object passed to ThemeAdapter in onLoad stays the one that is filled.
	 */
	@SuppressWarnings("deprecation")
	private void loadThemes() {
		if(this.themes != null){
			this.themes.clear();
		} else {
			this.themes = new ArrayList<ThemeEntry>();
		}
		if(packagePositions == null){
			packagePositions = new HashMap<String, Integer>(); 
		} else {
			packagePositions.clear();
		}
		// Style 0 or 1 yields two built-in entries and style 2 yields five. Any other value yields
		// none, which leaves the list to the queried and config sources.
		int targetLauncher = LauncherSettings.getThemeStyle(context);
		if (targetLauncher == 0
				|| targetLauncher == 1) {
			ThemeEntry themeAndroidL = new ThemeEntry();
			themeAndroidL.title = context
					.getString(R.string.theme_android_l_name);
			// The key is the launcher's own package name with a suffix appended, not a resolved
			// package.
			themeAndroidL.packageName = context.getPackageName() + "androidL";
			themeAndroidL.isCurrent = isCurrentTheme(themeAndroidL.packageName);
			themeAndroidL.position = themes.size();
			this.themes.add(themeAndroidL);
			packagePositions.put(themeAndroidL.packageName,
					themeAndroidL.position);
			
			// retain native theme
			ThemeEntry nativeTheme = new ThemeEntry(); 
			nativeTheme.title = context.getString(R.string.theme_native);
	        nativeTheme.packageName = "native";
	        nativeTheme.isCurrent = isCurrentTheme(nativeTheme.packageName);
	        nativeTheme.position = themes.size();
	        this.themes.add(nativeTheme);
	        packagePositions.put(nativeTheme.packageName, nativeTheme.position);
	        
		} else if(targetLauncher == 2){
			
			ThemeEntry specialLabelButtonOffTheme = new ThemeEntry();
			specialLabelButtonOffTheme.title =context.getString(R.string.theme_material_icon_label_switch_off);
			specialLabelButtonOffTheme.packageName = "com.galaxysn.launcher_unity";
			specialLabelButtonOffTheme.isCurrent = isCurrentTheme(specialLabelButtonOffTheme.packageName);
			specialLabelButtonOffTheme.position = themes.size();
			// Storing themes.size() before the add gives the same index as position.
			this.packagePositions.put(specialLabelButtonOffTheme.packageName, themes.size());
			themes.add(specialLabelButtonOffTheme);
			
			ThemeEntry specialLabelButtonOnTheme = new ThemeEntry();
			specialLabelButtonOnTheme.title =context.getString(R.string.theme_material_icon_label_switch_on);
			specialLabelButtonOnTheme.packageName = "com.galaxysn.launcher";
			specialLabelButtonOnTheme.isCurrent = isCurrentTheme(specialLabelButtonOnTheme.packageName);
			specialLabelButtonOnTheme.position = themes.size();
			themes.add(specialLabelButtonOnTheme);
			this.packagePositions.put(specialLabelButtonOnTheme.packageName, specialLabelButtonOnTheme.position);

			ThemeEntry specialLabelButtonOffThemeS8 = new ThemeEntry();
			specialLabelButtonOffThemeS8.title =context.getString(R.string.theme_material_s8_icon_label_switch_off);
			specialLabelButtonOffThemeS8.packageName = "com.galaxysn.launcher.s8_unity";
			specialLabelButtonOffThemeS8.isCurrent = isCurrentTheme(specialLabelButtonOffThemeS8.packageName);
			specialLabelButtonOffThemeS8.position = themes.size();
			this.packagePositions.put(specialLabelButtonOffThemeS8.packageName, themes.size());
			themes.add(specialLabelButtonOffThemeS8);
			
			ThemeEntry specialLabelButtonOnThemeS8 = new ThemeEntry();
			specialLabelButtonOnThemeS8.title =context.getString(R.string.theme_material_s8_icon_label_switch_on);
			specialLabelButtonOnThemeS8.packageName = "com.galaxysn.launcher.s8";
			specialLabelButtonOnThemeS8.isCurrent = isCurrentTheme(specialLabelButtonOnThemeS8.packageName);
			specialLabelButtonOnThemeS8.position = themes.size();
			themes.add(specialLabelButtonOnThemeS8);
			this.packagePositions.put(specialLabelButtonOnThemeS8.packageName, specialLabelButtonOnThemeS8.position);
	    
			// retain native theme
			ThemeEntry nativeTheme = new ThemeEntry(); 
			nativeTheme.title = context.getString(R.string.theme_native);
			nativeTheme.packageName = "native";
			nativeTheme.isCurrent = isCurrentTheme(nativeTheme.packageName);
			nativeTheme.position = themes.size();
			themes.add(nativeTheme);
			this.packagePositions.put(nativeTheme.packageName, nativeTheme.position);
		}
	   
	    // Each query adds only packages not yet listed. Any exception or OutOfMemoryError is
	    // swallowed, so a failed query keeps whatever earlier queries added and skips the rest.
	    try {
	        PackageManager pm = context.getPackageManager();
	        List< ? > resInfo;
	        resInfo = pm.queryIntentActivities(new Intent(
	                "com.gau.go.launcherex.theme"), 0);
	        addThemeActivities(pm, resInfo);
	        resInfo = pm.queryIntentActivities(new Intent(
	                "org.adw.launcher.THEMES"), 0);
	        addThemeActivities(pm, resInfo);
	        resInfo = pm.queryIntentActivities(new Intent(
	                "com.kk.launcher.themes"), 0);
	        addThemeActivities(pm, resInfo);
	        
	        Intent fedeLauncherIntent = new Intent("android.intent.action.MAIN");
	        fedeLauncherIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
	        resInfo = pm.queryIntentActivities(fedeLauncherIntent, 0);
	        addThemeActivities(pm, resInfo);
	        
	        Intent apexLauncherIntent = new Intent("android.intent.action.MAIN");
	        apexLauncherIntent.addCategory("com.anddoes.launcher.THEME");
			resInfo = pm.queryIntentActivities(apexLauncherIntent, 0);
	        addThemeActivities(pm, resInfo);
	        
	    } catch (Exception e) {
	    	
	    } catch (OutOfMemoryError er){
	    	
	    }
	    
	    // A null result, including one left by a thrown read, skips the config stage and leaves
	    // only built-in and queried entries.
	    String configData = null;
	    try {
			configData = ThemeConfigService.readConfigFile(1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    if (configData != null) {
			if (installedThemes != null) {
				installedThemes.clear();
			}
			try {
				JSONObject config = new JSONObject(configData);
				JSONArray themeArray = config.getJSONArray("themes");
				for (int i = 0; i < themeArray.length(); i++) {
					JSONObject themeItem = themeArray.getJSONObject(i);
					ThemeEntry item = new ThemeEntry();
					item.packageName = themeItem.optString("package_name");
					// Only the zh language gets the theme_name_cn title; every other locale gets
					// theme_name_en.
					String lang = Locale.getDefault().getLanguage()
							.toLowerCase();
					if (lang.equalsIgnoreCase("zh")) {
						item.title = themeItem.optString("theme_name_cn");
					} else {
						item.title = themeItem.optString("theme_name_en");
					}
					// The theme file is looked for first under LauncherApplication.storagePath,
					// then under external storage /.Theme/. themeDir keeps whichever folder was
					// tried last, and an item found in neither place is dropped.
					item.themeDir = LauncherApplication.storagePath+"/.Theme/";
					item.previewUrl = themeItem.optString("theme_preview");
					item.hotTag = themeItem.optInt("new_hot_tag");
					item.apkUrl = themeItem.optString("apk_url");
					item.isOnline = true;
					item.isCurrent = isCurrentTheme(item.packageName);
					// The file name is the package name minus its first 19 characters. A shorter
					// name makes substring throw, and the outer catch takes it, which ends the
					// config stage for the remaining items.
					String fileName = item.packageName.substring(19);
					File targetFile = new File(item.themeDir+fileName);
					if(targetFile.exists()){
						item.lastModified = targetFile.lastModified();
						installedThemes.add(item);
					} else {
						try{
							item.themeDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.Theme/";
							File targetFile2 = new File(item.themeDir+fileName);
							if (targetFile2.exists()) {
								item.lastModified = targetFile2.lastModified();
								installedThemes.add(item);
							}
						} catch(Exception ex){
							
						}
					}
					
				}
				// Sorting ascending by file time puts the oldest theme first; for example, times
				// 300, 100, 200 come out 100, 200, 300. Appending then records each package's
				// index as themes.size() before the add.
				if (installedThemes != null) {
					Collections.sort(installedThemes,
							new Comparator() {
								@Override
								public int compare(Object first,
										Object second) {
									long lastModified1 = ((ThemeEntry) first).lastModified;
									long lastModified2 = ((ThemeEntry) second).lastModified;
									if (lastModified1 > lastModified2) {
										return 1;
									} else if (lastModified1 == lastModified2) {
										return 0;
									} else {
										return -1;
									}
								}
							});
					for (int j = 0; j < installedThemes.size(); j++) {
						packagePositions.put(
								installedThemes.get(j).packageName,
								themes.size());
						themes.add(installedThemes.get(j));
					}
					installedThemes.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			

		}
	    
	}

	/**
	 * Rebuilds the list in place and redraws. Unlike onLoad, it keeps the existing adapter and
	 * does not touch the receiver.
	 */
	@Override
	public void refreshThemes(){
	    loadThemes();
	    if(themeAdapter!=null){
	    	themeAdapter.notifyDataSetChanged();
	    }
	}
	
	/**
	 * Set after applyThemeWallpaper has set a drawable wallpaper once. While it is true,
	 * applyThemeWallpaper returns false without setting it again, which ends the polling loop in
	 * applyThemeAt.
	 */
	private boolean pendingApply=false;

	/**
	 * Opens the options dialog for the tapped entry. The apply option is always listed; delete is
	 * added only when the entry's package differs from the launcher's own. Choosing an option goes
	 * to ThemeOptionClickListener, which receives this view, the position, title, package and
	 * dialog.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view,final int position, long id) {
		final ThemeOptionsDialog dialog = new ThemeOptionsDialog(context);
		final String packageName = themes.get(position).packageName;
		final String title = themes.get(position).title;
		ListView lv = new ListView(context);
		List<String> themeOpAry = new ArrayList<>();
		themeOpAry.add(context.getString(R.string.apply_theme));
		if(!TextUtils.equals(context.getPackageName(), packageName)){
			themeOpAry.add(context.getString(R.string.delete_dialog_theme));
		}
		lv.setAdapter(new ThemeOptionsAdapter(context, themeOpAry));
		FrameLayout fl = (FrameLayout)dialog.findViewById(R.id.theme_item_list_container);
		fl.setVisibility(View.VISIBLE);
		fl.addView(lv);
		// A new ListView gets layout params only when addView attaches it, so the width is set
		// after attaching.
		lv.getLayoutParams().width = (int)getResources().getDimension(R.dimen.theme_options_dialog_width);
		lv.setOnItemClickListener(new ThemeOptionClickListener(this, position, title, packageName, dialog));
		try{
			dialog.show();
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Applies the theme at a grid position, returning at once when that theme is already current.
	 * Online entries (from the config) switch immediately and take their wallpaper from a
	 * wallpaper.jpg file. Other entries poll the theme package for a drawable wallpaper through
	 * the handler. Either path ends in dismissDialogAndRefresh, which closes the progress dialog
	 * shown here.
	 */
	public void applyThemeAt(final int position){
		final ThemeEntry theme = themes.get(position);
		if(theme.isCurrent){
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.progressdialog_loading));
		try{
			progressDialog.show();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		if(theme.isOnline){
			// When the current package has no index, entry 1 is cleared instead; with style 0 or 1
			// that is the native entry.
			int oldPos = 1;
	    	if(packagePositions.get(currentThemePackage)!=null){
	    		oldPos = packagePositions.get(currentThemePackage);
	    	}
			ThemeEntry oldTheme = themes.get(oldPos);
			oldTheme.isCurrent = false;
			currentThemePackage = theme.packageName;
	    	theme.isCurrent = true;
			// Same 19-character cut as in loadThemes; the result is stored as the theme_file_name
			// preference.
			String themeDirName = theme.packageName.substring(19);
			
	    	Intent applyIntent = new Intent("com.nu.launcher.ACTION_APPLY_NEW_THEME");
	    	context.sendBroadcast(applyIntent);

	    	this.saveThemePrefs(theme, themeDirName);
	    	
			// The wallpaper folder is the title with spaces removed; for example, a title Blue Sky
			// looks for BlueSky/wallpaper.jpg under LauncherSettings.themeDirectory, then under
			// external storage /.Theme/.
			String themeFolderName = theme.title.replace(" ", "").trim();
			final String wallpaperFilePath = LauncherSettings.themeDirectory+themeFolderName+"/wallpaper.jpg";
			if(FileUtils.fileExists(wallpaperFilePath)){
				applyWallpaper(wallpaperFilePath);
			} else{
				try{
					String extPath = Environment.getExternalStorageDirectory()+"/.Theme/"+themeFolderName+"/wallpaper.jpg";
					if(FileUtils.fileExists(extPath)){
						applyWallpaper(extPath);
					} else {
						dismissDialogAndRefresh();
					}
				} catch(Exception ex){
					dismissDialogAndRefresh();
				}
			}
	        
		}else{
			// The first run comes 100 ms after the tap. When applyThemeWallpaper sets a wallpaper,
			// pendingApply is set and the same Runnable is posted again 500 ms later. That second
			// run gets false, because pendingApply blocks another set, and goes on to switch the
			// theme. A package without a theme_wallpaper resource switches on the first run.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ThemeEntry theme = ThemeInstalledView.this.themes.get(position);
					if (ThemeInstalledView.this.applyThemeWallpaper(theme.packageName)) {
						ThemeInstalledView.this.pendingApply = true;
						ThemeInstalledView.this.handler.postDelayed(this, 500L);
					} else {
						pendingApply=false;
				    	// With no current package recorded, nothing is switched, but the dialog is
				    	// still dismissed below. The broadcast and preference write happen only
				    	// for a different package, with an empty file name because no file is
				    	// involved. Any exception here is swallowed so the dialog still closes.
				    	try{
					    	String oldThemePkg = ThemeInstalledView.this.currentThemePackage;
					    	if(oldThemePkg != null){
					    		if(!ThemeInstalledView.this.currentThemePackage.equals(theme.packageName)){
									Intent applyIntent = new Intent("com.nu.launcher.ACTION_APPLY_THEME");
									ThemeInstalledView.this.context.sendBroadcast(applyIntent);
									ThemeInstalledView.this.saveThemePrefs(theme, "");
					    		}
					    		
					    		int oldPos = 1;
					        	if(ThemeInstalledView.this.packagePositions.get(ThemeInstalledView.this.currentThemePackage)!=null){
					        		oldPos = ThemeInstalledView.this.packagePositions.get(ThemeInstalledView.this.currentThemePackage);
					        	}
					        	ThemeEntry oldTheme = ThemeInstalledView.this.themes.get(oldPos);
					        	oldTheme.isCurrent = false;
					    		ThemeInstalledView.this.currentThemePackage = theme.packageName;				    		
								theme.isCurrent = true;
					    	} 
				    	} catch(Exception ex){}
				    	ThemeInstalledView.this.dismissDialogAndRefresh();

					}
				}
			}, 100L);
		}
	}
	
	/**
	 * Sends grid taps to onItemClick and creates the handler used by applyThemeAt;
	 * packagePositions stays empty until loadThemes fills it.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
        gridView = (GridView)findViewById(R.id.theme_gridview);
        gridView.setOnItemClickListener(this);
    	packagePositions = new HashMap<>();
    	handler = new ThemeHandler(this);
	}

	/**
	 * Writes the theme file name, package and title as three strings in the preference file named
	 * by PreferenceWriter.getPrefName.
	 */
	@SuppressWarnings("unused")
	private void saveThemePrefs(ThemeEntry theme, String themeDirName){
		PreferenceWriter prefs = PreferenceWriter.getInstance(this.context);
		String sharedPrefName = PreferenceWriter.getPrefName(this.context);
		prefs.putString(sharedPrefName, "theme_file_name", themeDirName);
		
		String themePackageName = theme.packageName;
		prefs.putString(sharedPrefName, "pref_theme_package_name", themePackageName);
		
		String themeName = theme.title;
		prefs.putString(sharedPrefName, "theme_name", themeName);
	}
	
	/**
	 * Each constructor keeps the context, inflates the layout into this view and reads the saved
	 * theme package.
	 */
	public ThemeInstalledView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public ThemeInstalledView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public ThemeInstalledView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}
	
	/**
	 * TextUtils.equals accepts nulls, so neither a null package name nor a null current package
	 * needs a check.
	 */
	private boolean isCurrentTheme(String packageName) {
        return TextUtils.equals(packageName, this.currentThemePackage);
    }
	
	private void initLayout() {
		LayoutInflater.from(context).inflate(R.layout.theme_installed_layout, this, true);
		loadSavedPackage();
	}

	/**
	 * Undoes onLoad: it unregisters the receiver, releases the adapter, and empties the list and
	 * index. It expects onLoad to have run, since the receiver registration and adapter come from
	 * there.
	 */
	@Override
	protected void onDetach() {
    	needsRefresh = false; 
    	context.unregisterReceiver(installReceiver);
    	themeAdapter.release();
    	themes.clear();
    	packagePositions.clear();
	}

	@Override
	protected void onHide() {
    	
	}

	/**
	 * A null argument falls back to the launcher's own package name, so currentThemePackage is
	 * non-null after this call.
	 */
	public void setCurrentThemePackage(String currentThemePackage) {
		this.currentThemePackage=currentThemePackage;
		if(this.currentThemePackage==null){
			this.currentThemePackage = context.getPackageName();
		}
	}
	
	/**
	 * True when the package applied in this view differs from the one read at construction.
	 */
	public boolean isThemeChanged(){
		return !savedPackage.equals(currentThemePackage);
	}

	public void loadSavedPackage() {
		savedPackage = LauncherSettings.getThemePackage(context);
	}
	
	/**
	 * Decodes the file, scales it to cover the screen, sets it as wallpaper and stores its size,
	 * all on a pool thread; onPostExecute then closes the progress dialog on the UI thread. A file
	 * that fails to decode skips all of this but still reaches onPostExecute.
	 */
	public void applyWallpaper(String filePath){
    	AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
				String filePath = params[0];
        		Bitmap bp = null;
        		try {
                	bp = BitmapFactory.decodeFile(filePath);
                } catch (OutOfMemoryError er) {
                } catch (Exception ex) {}
        		// nothing to set when the file could not be decoded
        		if (bp == null) {
        			return null;
        		}
            	
            	WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            	PointF screenSize = DisplayUtils.getScreenSize(windowManager);
            	float bitmapWidth = bp.getWidth();
            	float halfScreenWidth = screenSize.x / 2.0F;
            	// narrow images only need to cover half of the screen width
            	float targetWidth = bitmapWidth <= halfScreenWidth ? halfScreenWidth : screenSize.x;
            	// The scale makes the image cover targetWidth and the full screen height. Example:
            	// a 500x1000 image on a 1080x1920 screen has a width of at most 540, so
            	// targetWidth is 540, scale is max(1.08, 1.92) = 1.92 and the result is 960x1920.
            	// A 2160x1920 image gets targetWidth 1080 and scale max(0.5, 1.0) = 1.0.
            	float scale = Math.max(targetWidth / bp.getWidth(), screenSize.y / bp.getHeight());
            	Matrix m = new Matrix();
            	m.setScale(scale, scale);
            	int scaledWidth = (int) (bp.getWidth() * scale);
            	int scaledHeight = (int) (bp.getHeight() * scale);
            	// The x offset is half the width overflow, applied only when the scaled width
            	// exceeds the screen; the y offset is half the height difference. In the 2160x1920
            	// example these are 540 and 0.
            	m.postTranslate(scaledWidth > screenSize.x ? (int) ((scaledWidth - screenSize.x) / 2.0F) : 0,
            			(int) ((scaledHeight - screenSize.y) / 2.0F));
            	Bitmap scaledBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), m, true);
            	// createBitmap can hand back the source bitmap itself. Recycling it then would
            	// also recycle scaledBitmap, so only a separate source is recycled.
            	if(bp != scaledBitmap){
                	try{
                		bp.recycle();
                	} catch(Exception ex){}
                }
            	// From here screenSize holds the scaled bitmap's size, which becomes the desired
            	// wallpaper dimensions and the stored wallpaper.width and wallpaper.height.
            	screenSize.x = scaledBitmap.getWidth();
            	screenSize.y = scaledBitmap.getHeight();
    			wallpaperManager.suggestDesiredDimensions((int)screenSize.x, (int)screenSize.y);
                
            	ByteArrayOutputStream outStream = null;
            	InputStream tmpIs = null;
        		try {
        			outStream = new ByteArrayOutputStream();
        			// The bitmap is re-encoded in memory as JPEG at quality 100 and passed to
        			// setStream. Any failure is ignored, and the size is still stored below.
        			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        			
        			byte[] outByte = outStream.toByteArray();
        			tmpIs = new ByteArrayInputStream(outByte);
        			wallpaperManager.setStream(tmpIs);
        			wallpaperManager.suggestDesiredDimensions((int)screenSize.x, (int)screenSize.y);
        		} catch (IOException e) {
        		} catch (Exception e) {
        		} finally {
        			if(tmpIs!=null){
        				try{
        					tmpIs.close();
        				} catch(IOException e){}
        			}
        			if(outStream != null){
        				try{
        					outStream.close();
        				} catch(IOException e){}
        			}
        		}
        		int wallpaperWidth = (int) screenSize.x;
        		int wallpaperHeight = (int) screenSize.y;
        		PreferenceWriter prefs = PreferenceWriter.getInstance(context);
        		String sharedPrefName = WallpaperCropActivity.getSharedPreferencesKey();
        		// A zero dimension skips the size write; otherwise both values go under
        		// WallpaperCropActivity's preference key and are committed.
        		if (wallpaperWidth != 0 && wallpaperHeight != 0) {
        			prefs.putInt(sharedPrefName, "wallpaper.width", wallpaperWidth);
        			prefs.putInt(sharedPrefName, "wallpaper.height", wallpaperHeight);
        			prefs.commit(sharedPrefName);
        		}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ThemeInstalledView.this.dismissDialogAndRefresh();
				super.onPostExecute(result);
			}
            
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);
    }
	
	/**
	 * Reads the theme package's string resource theme_wallpaper, uses its value as a drawable name
	 * in that package, and sets that drawable as the wallpaper. It returns true only when it set
	 * one, which needs both resources present and pendingApply false. A missing package or any
	 * other exception returns false.
	 */
	protected boolean applyThemeWallpaper(String packageName){
        try{
        	Context contextThemeWallpaper = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        	Resources resources = contextThemeWallpaper.getResources();
        	
        	int wallpaperID = resources.getIdentifier("theme_wallpaper", "string", packageName);
        	if(wallpaperID > 0){
        		String wallpaperName = resources.getString(wallpaperID);
        		int imageID = resources.getIdentifier(wallpaperName, "drawable", packageName);
        		if((imageID > 0) && (!this.pendingApply)){
        			Context globalContext = LauncherApplication.getAppContext();
        			BitmapUtils.setWallpaper(globalContext, resources, imageID);
        			return true;
        		}
        	}
        } catch(Exception ex){
        	ex.printStackTrace();
        }
        
        return false;
    }
	
}
