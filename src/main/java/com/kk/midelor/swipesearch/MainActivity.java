/*
 * Builds a list of launchable apps at startup and, when the swipe layout reports a search opening,
 * overlays a DrawerSearchView that receives those apps. The PackageManager query yields
 * ResolveInfo records. Each becomes an AppEntry holding a label and an icon, then an AppItem that
 * points back at its entry as source. Swiping is off while the search view is attached.
 */
package com.kk.midelor.swipesearch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kk.midelor.swipesearch.search.AppItem;
import com.kk.midelor.swipesearch.view.DrawerSearchView;
import com.kk.midelor.swipesearch.view.SwipeSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements SwipeSearchLayout.SwipeListener,
		View.OnClickListener, View.OnLongClickListener {

	private ArrayList items;
	private DrawerSearchView searchView;
	private SwipeSearchLayout searchLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		searchLayout = (SwipeSearchLayout) findViewById(R.id.search);
		searchLayout.setEnabled(true);
		searchLayout.setSwipeListener(this);

		Intent main = new Intent();
		main.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(main, 0);

		items = new ArrayList();
		ArrayList<AppEntry> entries = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			ResolveInfo r = list.get(i);
			AppEntry entry = new AppEntry();
			entry.icon = r.loadIcon(pm);
			// Fixing the bounds to 96 by 96 pixels makes every icon draw at the same size,
			// whatever its intrinsic size.
			entry.icon.setBounds(new Rect(0, 0, 96, 96));
			entry.label = r.loadLabel(pm).toString();
			entries.add(entry);
		}

		// Relies on entries holding one entry per ResolveInfo in the same order, so index i pairs
		// them up.
		for (int i = 0; i < list.size(); i++) {
			AppItem item = new AppItem();
			AppEntry entry = entries.get(i);
			item.label = entry.label;
			item.icon = entry.icon;
			item.source = entry;
			items.add(item);
		}
	}

	@Override
	public void onSearchOpen() {
		searchLayout.setSwipeEnabled(false);
		searchView = new DrawerSearchView(this, null);
		// Swiping comes back once the closed search view has removed itself.
		searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
			}

			public void onViewDetachedFromWindow(View v) {
				searchLayout.setSwipeEnabled(true);
			}
		});
		((ViewGroup)searchLayout.getParent()).addView(searchView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

		searchView.setColumnCount(4);
		// setup must run before any text is typed, because it creates the filter and adapter that
		// the text and result callbacks use.
		searchView.setup(this, this, (ViewGroup) searchLayout.getParent(), items);
		searchView.open();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	class AppEntry implements AppItem.ItemSource {
		public String label;
		public Drawable icon;
	}
}
