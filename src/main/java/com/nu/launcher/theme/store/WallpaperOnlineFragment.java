/*
 * Hosts an online wallpaper view as the fragment's content. onCreateView creates and initializes
 * the view and registers a receiver that refreshes it on the config broadcast. onStart shows the
 * view, and onDestroyView unregisters the receiver and destroys the view.
 */
package com.nu.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The store host's wallpaper page: the wallpaper store's online list (WallpaperOnLineView), filled
 * again when WpaperConfigService has fetched the config. A tap opens the cropper.
 */
public class WallpaperOnlineFragment extends Fragment {
	private WallpaperOnLineView onlineView;
	private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onlineView.refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onlineView = new WallpaperOnLineView(requireActivity());
		onlineView.initView(savedInstanceState);
		// Registered for the view's lifetime, not the fragment's, so it is unregistered in
		// onDestroyView; a later onCreateView builds a new view and registers the receiver again.
		requireContext().registerReceiver(configReceiver, new IntentFilter("nu_launcher_WALLPAPER_ONLINE_ACTION"));
		return onlineView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the page shows the list again.
		onlineView.onShow();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requireContext().unregisterReceiver(configReceiver);
		onlineView.destroy();
	}
}
