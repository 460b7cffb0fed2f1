/*
 * Fills the theme grid from a list of ThemeEntry items, reusing cell views. Previews load through
 * Picasso tagged with this adapter, so release cancels all of this grid's loads at once.
 * setOnlineMode switches every cell's mark between the download label and the current-theme label;
 * the change shows on the next getView.
 */
package com.nu.launcher.theme.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nu.launcher.R;
import com.nu.launcher.theme.store.model.ThemeEntry;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of the theme tabs: preview and title; the current theme is marked. In online mode the
 * cell says the theme can be downloaded instead.
 */
public class ThemeAdapter extends BaseAdapter {
	private final Context context;
	private final List themes;
	private boolean onlineMode;

	public ThemeAdapter(Context context, List themes) {
		this.context = context;
		this.themes = themes;
	}

	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}

	/** Stops preview loads still running for this grid. */
	public void release() {
		Picasso.with(context.getApplicationContext()).cancelTag(this);
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.theme_grid_item, parent, false);
		}
		ThemeEntry theme = (ThemeEntry) themes.get(position);
		((TextView) view.findViewById(R.id.theme_item_title)).setText(theme.title);
		TextView mark = (TextView) view.findViewById(R.id.theme_item_mark);
		// In online mode every cell shows the download label; otherwise only the current theme's
		// cell shows its mark.
		mark.setText(onlineMode ? R.string.theme_download_button : R.string.theme_current);
		mark.setVisibility(onlineMode || theme.isCurrent ? View.VISIBLE : View.GONE);
		ImageView preview = (ImageView) view.findViewById(R.id.theme_item_preview);
		// Reset first, since a reused cell may still show the previous theme's picture.
		preview.setImageResource(R.drawable.theme_preview_default);
		// A remote preview is loaded by Picasso with the default as placeholder; without a URL,
		// the installed package's app icon is shown instead.
		if (!TextUtils.isEmpty(theme.previewUrl)) {
			Picasso.with(context.getApplicationContext()).load(theme.previewUrl)
					.placeholder(R.drawable.theme_preview_default).tag(this).into(preview);
		} else {
			// If the package is not installed the lookup throws, and the default preview stays.
			try {
				preview.setImageDrawable(context.getPackageManager().getApplicationIcon(theme.packageName));
			} catch (Exception notInstalled) {
			}
		}
		return view;
	}
}
