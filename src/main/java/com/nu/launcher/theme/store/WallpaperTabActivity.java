/*
 * Hosts the online and local wallpaper tabs in a ViewPager with a ThemeTab bar, keeping pager and
 * bar on the same index through selectTab. onCreate builds both tabs, registers configReceiver and
 * starts WpaperConfigService, whose broadcast makes the online tab reload. Lifecycle calls are
 * passed on to both tabs: onStart shows them, onStop hides them, activity results go to each, and
 * onDestroy destroys them and then ends the process.
 */
package com.nu.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;

import androidx.viewpager.widget.ViewPager;

import com.nu.launcher.R;
import com.nu.launcher.theme.store.config.WpaperConfigService;
import com.nu.launcher.util.WallpaperConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WallpaperTabActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ThemeTab tabBar;
    private TabView onlineTab;
    private TabView localTab;
    private ArrayList pages = new ArrayList();
    private int currentTab;
    private boolean pendingRefresh;
    /** WpaperConfigService fetched the config: the online tab lists it. */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onlineTab.refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised before the tabs are built, since the local tab's initView reads the
        // wallpaper list from it.
        WallpaperConfigUtils.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_base_tab_theme);
        onlineTab = new WallpaperOnLineView(this);
        onlineTab.initView(savedInstanceState);
        localTab = new WallpaperLocalView(this);
        localTab.initView(savedInstanceState);
        tabBar = (ThemeTab) findViewById(R.id.tabbar_category);
        viewPager = (ViewPager) findViewById(R.id.viewpage_category);
        pages.add(onlineTab);
        // Tab indices match the order of pages: 0 is online, 1 is local.
        tabBar.addTab(0, getString(R.string.title_online_theme), new WallpaperOnlineTabClickListener(this));
        pages.add(localTab);
        tabBar.addTab(1, getString(R.string.title_loacl_theme), new LocalTabClickListener(this));
        currentTab = 0;
        viewPager.setAdapter(new TabPagesAdapter(pages));
        viewPager.setCurrentItem(currentTab);
        tabBar.selectTab(currentTab);
        viewPager.addOnPageChangeListener(this);
        registerReceiver(configReceiver, new IntentFilter("nu_launcher_WALLPAPER_ONLINE_ACTION"));
        // The receiver is registered before the service starts so the broadcast sent when the
        // fetch finishes is not missed.
        WpaperConfigService.startWallpaperUpdate(this);
    }

    protected void selectTab(int position) {
        // The equality check ends the loop between the pager and this method: setCurrentItem fires
        // onPageSelected, which calls back here with the same index and returns at once.
        if (currentTab == position || viewPager == null) return;
        currentTab = position;
        viewPager.setCurrentItem(currentTab);
        tabBar.selectTab(currentTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both tabs receive every result; the local tab acts only on request code 1 with
        // RESULT_OK.
        onlineTab.onActivityResult(requestCode, resultCode, data);
        localTab.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(configReceiver);
        if (localTab != null) {
            localTab.destroy();
        }
        if (onlineTab != null) {
            onlineTab.destroy();
        }
        // Ending the process after the tabs are destroyed stops every thread and clears all static
        // state along with this screen.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start shows both tabs; the online tab builds its adapter only on its first show.
        if (localTab != null) {
            localTab.onShow();
        }
        if (onlineTab != null) {
            onlineTab.onShow();
        }
        if (pendingRefresh) {
            onlineTab.refresh();
            localTab.refresh();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (localTab != null) {
            localTab.onHide();
        }
        if (onlineTab != null) {
            onlineTab.onHide();
        }
    }
}
