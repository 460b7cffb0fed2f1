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
 * The store host's theme page: the theme store's online list (ThemeOnlineView), loaded when the
 * page is first shown and again when ThemeConfigService saves a new config.
 */
public class ThemeOnlineFragment extends Fragment {
	private ThemeOnlineView onlineView;
	private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onlineView.refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onlineView = new ThemeOnlineView(requireActivity());
		onlineView.initViews(savedInstanceState);
		requireContext().registerReceiver(configReceiver, new IntentFilter("com.nu.launcher.ACTION_LO_THEME_ICON_CHANGE"));
		return onlineView;
	}

	@Override
	public void onResume() {
		super.onResume();
		onlineView.showContent();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requireContext().unregisterReceiver(configReceiver);
		onlineView.release();
	}
}
