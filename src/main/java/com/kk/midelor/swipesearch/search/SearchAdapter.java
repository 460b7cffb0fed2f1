/*
 * Shows AppItem objects as the cells of a grid whose column count can change at any time. The
 * first getLayoutManager call creates the adapter's GridLayoutManager, and later setColumnCount
 * calls update that manager in place. Click and long-click listeners are set once, when a cell
 * view is created. Each bind then re-tags the cell with its current item, so the listeners read
 * the item from the view's tag.
 */
package com.kk.midelor.swipesearch.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kk.midelor.swipesearch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of app items. Each cell is the view R.id.app, tagged with its item; clicks and long clicks
 * go to the listeners given here.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {

	private final Context context;
	private final View.OnClickListener clickListener;
	private final View.OnLongClickListener longClickListener;
	private final List<AppItem> items = new ArrayList<>();
	/**
	 * The column count is never below 1, since GridLayoutManager rejects a span count under 1.
	 * setColumnCount(0) or a negative count gives 1.
	 */
	private int columnCount = 1;
	private GridLayoutManager layoutManager;

	public SearchAdapter(Context context, View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener) {
		this.context = context;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
	}

	public void setColumnCount(int count) {
		columnCount = Math.max(1, count);
		// Before getLayoutManager has been called, the count is only stored, and the manager is
		// created with it later.
		if (layoutManager != null) {
			layoutManager.setSpanCount(columnCount);
		}
	}

	/**
	 * The items are copied into this adapter's own list. Later changes to the caller's list are
	 * not shown until setItems runs again, and a null list clears the grid.
	 */
	public void setItems(List newItems) {
		items.clear();
		if (newItems != null) {
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public RecyclerView.LayoutManager getLayoutManager() {
		if (layoutManager == null) {
			layoutManager = new GridLayoutManager(context, columnCount);
		}
		return layoutManager;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.bl_search_item, parent, false);
		view.setOnClickListener(clickListener);
		view.setOnLongClickListener(longClickListener);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		AppItem item = items.get(position);
		// The root of bl_search_item must be a TextView; the label and the icon are both drawn by
		// that one view.
		TextView label = (TextView) holder.itemView;
		label.setText(item.label);
		// setCompoundDrawables does not set the drawable's bounds, so an icon shows only if its
		// bounds were set before it reaches the adapter.
		label.setCompoundDrawables(null, item.icon, null, null);
		label.setTag(item);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View itemView) {
			super(itemView);
		}
	}
}
