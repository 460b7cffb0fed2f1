/*
 * Shows the launcher's apps in a list for badge settings, leaving out packages named by the
 * caller. start() turns the given AppInfo list into package names and passes them as the
 * "extra_app_list" intent extra. onCreate reads them back, clones the model's all-apps list and
 * hands buildAppList()'s result to AppListAdapter. buildAppList loads the semicolon-separated
 * badge selection into selectedPackages, which the comparator in sortApps reads to put those apps
 * first. When badges are enabled, opening the screen also broadcasts a request to register the
 * notification listener.
 */
package com.nu.launcher.notificationbadge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midelor.AppInfo;
import com.midelor.WordLocaleUtils;
import com.nu.launcher.LauncherAppState;
import com.nu.launcher.LauncherModel;
import com.nu.launcher.R;
import com.nu.launcher.settings.SettingData;

import applist.AppListAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SetMoreAppsShowBadgeActivity extends AppCompatActivity {
	/**
	 * Clone of the model's all-apps list, taken in onCreate before buildAppList reads it.
	 */
	private ArrayList appInfos;
	/**
	 * Package names to leave out; stays null when the intent carries no such extra.
	 */
	private ArrayList extraAppList;
	/**
	 * Packages from the saved badge selection; filled by buildAppList and read by the sort
	 * comparator through getSelectedPackages.
	 */
	private ArrayList selectedPackages = new ArrayList();
	private Context context;
	private AppListAdapter adapter;
	private RecyclerView recyclerView;
	private LauncherModel launcherModel;

	/**
	 * Only package names travel in the intent, so two apps from one package add the name twice,
	 * and every app of that package is filtered out later.
	 */
	public static void start(Context context, List appInfos) {
		Intent starter = new Intent(context, SetMoreAppsShowBadgeActivity.class);
		ArrayList extraAppList = new ArrayList();
		if(appInfos != null && !appInfos.isEmpty()) {
			for(AppInfo appInfo : (List<AppInfo>)appInfos) {
				// Apps without a component name are skipped rather than failing on getPackageName.
				if (appInfo.componentName != null) {
					extraAppList.add(appInfo.componentName.getPackageName());
				}
			}
		}

		// Needed because the given context need not be an Activity, and starting an activity from
		// another kind of context without a new task throws.
		starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		starter.putStringArrayListExtra("extra_app_list", extraAppList);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_more_apps_show_badge);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		if (getIntent().getCharSequenceArrayListExtra("extra_app_list") != null) {
			extraAppList = getIntent().getStringArrayListExtra("extra_app_list");
		}
		context = getApplicationContext();

		launcherModel = LauncherAppState.getInstance(this).getModel();
		// A shallow clone of the ArrayList, so this screen filters and sorts its own list object
		// rather than the model's.
		appInfos = (ArrayList) launcherModel.allAppsList.data.clone();
		adapter = new AppListAdapter(context, true,buildAppList());
		recyclerView = (RecyclerView) findViewById(R.id.app_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);

		// The broadcast is limited to this app's package, so only its own receiver can get it.
		if (SettingData.isNotificationBadgeEnabled(context)) {
			Intent intent = new Intent("com.nu.launcher.action_register_notification_listener");
			intent.setPackage("com.nu.launcher");
			sendBroadcast(intent);
		}
	}

	// Leaves out the apps passed in the intent and sorts the rest, selected packages first.
	private ArrayList buildAppList() {
		// With no excluded packages the cloned list is returned unsorted and the saved selection
		// is never loaded, so selectedPackages stays empty.
		boolean hasExtraApps = this.extraAppList != null && !this.extraAppList.isEmpty();
		if (!hasExtraApps) {
			return appInfos;
		} else {
			ArrayList componentsList = new ArrayList();
			Iterator apps = this.appInfos.iterator();

			while (apps.hasNext()) {
				AppInfo element = (AppInfo) apps.next();
				// Matching is by package name, and each app's componentName is dereferenced, so
				// entries reaching this loop need a non-null one.
				if (!this.extraAppList.contains(element.componentName.getPackageName())) {
					componentsList.add(element);
				}
			}

			// The selection is a semicolon-separated string such as "a.b;c.d", giving two entries;
			// String.split drops trailing empty parts, so "a.b;" gives one.
			String selectedApps = SettingData.getSelectedBadgeApps(context);
			if(!TextUtils.isEmpty(selectedApps)) {
				String[] components = selectedApps.split(";");
				for(int i = 0; i<components.length; i++) {
					selectedPackages.add(components[i]);
				}
			}
			// Sorts the filtered list in place before it goes to the adapter.
			sortApps(componentsList);
			return componentsList;
		}
	}

	private void sortApps(List apps) {
		Collections.sort(apps, new Comparator() {
			// One Collator per sort, using the default locale, so title order follows the device
			// language.
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(Object a, Object b) {
				return compareItems((AppInfo) a, (AppInfo) b);
			}

			public int compareItems(AppInfo a, AppInfo b) {
				boolean aSelected = false;
				boolean bSelected = false;
				// Selection only counts when at least one package is selected; otherwise both
				// flags stay false and the order falls to the titles.
				if(getSelectedPackages(SetMoreAppsShowBadgeActivity.this) != null && !getSelectedPackages(SetMoreAppsShowBadgeActivity.this).isEmpty()) {
					aSelected = getSelectedPackages(SetMoreAppsShowBadgeActivity.this).indexOf(a.componentName.getPackageName()) > -1;
					bSelected = getSelectedPackages(SetMoreAppsShowBadgeActivity.this).indexOf(b.componentName.getPackageName()) > -1;
				}

				// Selected apps come first, e.g. a selected "Xylo" sorts before an unselected
				// "Abc" whatever the titles say.
				if(aSelected && !bSelected) {
					return -1;
				} else if(bSelected && !aSelected) {
					return 1;
				}

				// Titles not starting with a Latin letter are compared by their converted form.
				String sa = a.title != null ? a.title.toString().trim() : "";
				// A null or blank title becomes the empty string, which the collator puts ahead of
				// any non-empty title.
				if (sa.length() == 0) {
					sa = "";
				} else if(!sa.substring(0, 1).matches("[a-zA-Z]+")){
					sa = WordLocaleUtils.getInstance().getSortKey(sa);
				}

				String sb = b.title !=null ? b.title.toString().trim() : "";
				if (sb.length() == 0) {
					sb = "";
				} else if(!sb.substring(0, 1).matches("[a-zA-Z]+")){
					sb = WordLocaleUtils.getInstance().getSortKey(sb);
				}

				int compareShortTitle = this.collator.compare(sa, sb);
				// Equal titles fall back to ComponentName order, so two apps with different
				// components never compare as equal.
				return compareShortTitle == 0 ? a.componentName.compareTo(b.componentName) : compareShortTitle;
			}
		});
	}

	static ArrayList getSelectedPackages(SetMoreAppsShowBadgeActivity container) {
		return container.selectedPackages;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back key.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
