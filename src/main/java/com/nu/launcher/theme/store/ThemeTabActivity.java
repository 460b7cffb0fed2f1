/*
 * Hosts the theme store as a ViewPager with the online page at position 0 and the installed page
 * at position 1, and keeps a ThemeTab bar in step with it. It opens on the installed page, so the
 * online page loads its content only when selectPage first reaches index 0. It asks for storage
 * read permission and, once answered, refreshes both pages and may show a temporary empty hint. It
 * also listens for package installs and removals, starts the config update, and on back press ends
 * the whole process, after a three-second delay if the theme changed.
 */
package com.nu.launcher.theme.store;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.midelor.dialog.PermissionDialog;
import com.nu.launcher.R;
import com.nu.launcher.ad.billing.BillingHelper;
import com.nu.launcher.settings.LauncherSettings;
import com.nu.launcher.theme.store.config.ThemeConfigService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ThemeTabActivity extends AppCompatActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ArrayList pages = new ArrayList();
	private ThemeTab tabBar;
	private int currentPage;
	private ThemeInstalledView installedView;
	ThemeOnlineView onlineView;
	/**
	 * Set to true when the screen diagonal is under 4.1 inches; nothing in this class sets it back
	 * to false.
	 */
	public static boolean isSmallScreen = false;
	private BroadcastReceiver packageReceiver;
	/**
	 * Sent on back press when it is not null.
	 */
	Intent pendingBroadcast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Android-6.0-Permission
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			// The explanation dialog and the request appear only when no rationale is due.
			// Otherwise no permission request is made here.
			if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
				final PermissionDialog dialog = new PermissionDialog(this);
				dialog.setMessage(R.string.theme_storage_permission_desc);
				dialog.setPositiveButton(R.string.theme_storage_permission_button, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Request code 123 is the one onRequestPermissionsResult checks for.
						ThemeTabActivity.this.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
					}
				});
				dialog.show();
			}
		}
		
		this.setContentView(R.layout.theme_tab_main);

		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int densityDpi = metrics.densityDpi;

		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Worked example: at 1080x1920 and 480 dpi, the diagonal is about 2203 px, and 2203 / 480
		// ≈ 4.59 inches, so the screen is not small.
		double diagonalPixels = Math.sqrt((screenWidth * screenWidth)
				+ (screenHeight * screenHeight));
		float screenSize = (float) diagonalPixels / densityDpi;

		if (screenSize < 4.1f) {
			isSmallScreen = true;
		}

		String currentThemePackage = LauncherSettings
				.getThemePackageName(this);

		this.onlineView = new ThemeOnlineView(this);
		// initViews runs before the views are added to the pager, so the grid and its click
		// listener are ready.
		this.onlineView.initViews(savedInstanceState);

		this.installedView = new ThemeInstalledView(this);
		this.installedView.setCurrentThemePackage(currentThemePackage);
		this.installedView.initViews(savedInstanceState);
		
		this.tabBar = (ThemeTab) this.findViewById(R.id.theme_tab_bar);
		this.viewPager = (ViewPager) this.findViewById(R.id.theme_tab_view_pager);

		// The order of these adds sets the page positions, and they must match the indexes passed
		// to addTab.
		this.pages.add(this.onlineView);
		this.tabBar.addTab(0, this.getString(R.string.theme_tab_online), new OnlineTabClickListener(this));

		this.pages.add(this.installedView);
		this.tabBar.addTab(1, this.getString(R.string.theme_tab_installed), new InstalledTabClickListener(this));

		// The page change listener is added only after the initial setCurrentItem, so starting on
		// page 1 does not trigger showContent.
		currentPage = 1;
		this.viewPager.setAdapter(new TabPagesAdapter(this.pages));
		this.viewPager.setCurrentItem(currentPage);
		this.tabBar.selectTab(currentPage);
		this.viewPager.addOnPageChangeListener(this);
		
		this.packageReceiver = new PackageChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// not match them.
		intentFilter.addDataScheme("package");
		registerReceiver(this.packageReceiver, intentFilter);
		
		ThemeConfigService.startConfigUpdate(this);

		try {
			//让ViewConfiguration认为没有实体菜单键
			ViewConfiguration config = ViewConfiguration.get(this);  
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");  
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		// The refresh runs for this request code whatever grantResults holds.
		if (requestCode == 123) {
			if (this.onlineView != null) {
				if(this.installedView != null){
					this.onlineView.refresh();
					this.installedView.refreshThemes();
				
					if(this.onlineView != null){
						// The hint is inflated only once, while emptyHint is null, and its
						// children are removed 5 seconds later.
						if(this.onlineView.themes.size() == 0 && emptyHint == null){
							LayoutInflater.from(this).inflate(R.layout.theme_online_view_empty_hint, this.onlineView, true);
							emptyHint = (LinearLayout)this.onlineView.findViewById(R.id.emptyHint);
							
							hintRunnable = new Runnable() {
								@Override
								public void run() {
									ThemeTabActivity.this.emptyHint.removeAllViews();
								}
							};
							
							emptyHint.postDelayed(hintRunnable, 5000);
						}else if(emptyHint!= null && this.onlineView.themes.size() != 0){
							if(hintRunnable != null){
								emptyHint.removeCallbacks(hintRunnable);
							}
							this.onlineView.removeView(emptyHint);
						}
					}
				}
			}
		}else {
			Toast.makeText(getApplicationContext(), "It's a pity!",
					Toast.LENGTH_LONG).show();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	LinearLayout emptyHint;
	Runnable hintRunnable;

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageSelected(int position) {
		// onPageSelected forwards the position to selectPage.
		this.selectPage(position);
	}

	/**
	 * Moves the pager and the tab bar only when the index changes. showContent is called on every
	 * selection of page 0, but it loads only the first time.
	 */
	protected void selectPage(int pageIndex) {
		if (this.currentPage != pageIndex) {
			if (this.viewPager != null) {
				this.currentPage = pageIndex;
				this.viewPager.setCurrentItem(this.currentPage);
				this.tabBar.selectTab(this.currentPage);
			}
		}
		if (pageIndex == 0 && this.onlineView != null) {
			this.onlineView.showContent();
		}
	}

	/**
	 * finish alone would leave the process alive, so the analytics agent gets its kill call and
	 * then the process is killed.
	 */
	public void exitApp() {
		finish();
		MobclickAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		if (this.pendingBroadcast != null) {
			sendBroadcast(pendingBroadcast);
		}
		
		if(this.installedView != null){
			if(this.installedView instanceof ThemeInstalledView){
				// When the theme changed, a toast is shown and the exit waits 3000 ms; otherwise
				// the exit is immediate.
				if(this.installedView.isThemeChanged()){
					Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.theme_restart_launcher), 3000).show();
					new Handler().postDelayed(new Runnable() {
						@Override
                        public void run() {
							exitApp();
                        }
					}, 3000);
				}else{
					exitApp();
				}
			}
		}else{
			exitApp();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the online view also unregisters its refresh receiver if it was registered.
		if (this.installedView != null) {
			this.installedView.onDetach();
		}
		if (this.onlineView != null) {
			this.onlineView.release();
		}
		this.unregisterReceiver(packageReceiver);
	}

	/**
	 * activity标题处返回按钮
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * When set, the next onStart refreshes both pages once and clears the flag.
	 */
	boolean needRefresh;

	@Override
	protected void onResume() {
		super.onResume();
		BillingHelper.onActivityResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (this.installedView != null) {
			this.installedView.onLoad();
		}
		if (this.needRefresh) {
            this.onlineView.refresh();
			this.installedView.refreshThemes();
			this.needRefresh = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (this.installedView != null) {
			this.installedView.onHide();
		}
		if (this.onlineView != null) {
			this.onlineView.onHide();
		}
	}
}
