/*
 * Backs the online wallpaper grid with WallpaperEntry items, reusing cell views. Each cell shows
 * the entry's name and loads its preview URL through Picasso. The loads are tagged with this
 * adapter, so release cancels every pending load of this grid at once.
 */
package com.nu.launcher.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nu.launcher.R;
import com.nu.launcher.theme.store.model.WallpaperEntry;
import com.squareup.picasso.Picasso;

import java.util.List;

/** Cells of the online wallpaper tab: preview and name; each cell's tag is its WallpaperEntry. */
public class WallpaperNetAdapter extends BaseAdapter {
	private final Context context;
	private final List wallpapers;

	public WallpaperNetAdapter(Context context, List wallpapers) {
		this.context = context;
		this.wallpapers = wallpapers;
	}

	/** Stops preview loads still running for this grid. */
	public void release() {
		Picasso.with(context.getApplicationContext()).cancelTag(this);
	}

	@Override
	public int getCount() {
		return wallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		return wallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.layout_theme_item, parent, false);
		}
		WallpaperEntry wallpaper = (WallpaperEntry) wallpapers.get(position);
		TextView name = (TextView) view.findViewById(R.id.wallpaper_item_name);
		name.setText(wallpaper.name);
		// Set visible on every bind, so the name shows whatever state the cell was left in.
		name.setVisibility(View.VISIBLE);
		ImageView preview = (ImageView) view.findViewById(R.id.image_item_theme_thumb);
		// Picasso shows the placeholder until the picture arrives and cancels an earlier load into
		// the same ImageView, so a recycled cell does not end up with an old preview.
		Picasso.with(context.getApplicationContext()).load(wallpaper.previewUrl)
				.placeholder(R.drawable.theme_preview_default).tag(this).into(preview);
		// The tag lets a click handler read the entry straight from the tapped cell, without its
		// position.
		view.setTag(wallpaper);
		return view;
	}
}
