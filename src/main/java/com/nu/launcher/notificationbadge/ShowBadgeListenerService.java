/*
 * Listens to the system's notifications and turns them into "ACTION_UNREAD_UPDATE_APP" broadcasts,
 * sent to this app's own package, that add or remove a badge for a package. Posted notifications
 * count only for packages in the semicolon-separated NotifyPref list, while removals are sent for
 * any package. In both of these paths, packages named in the unread-count preference get no
 * broadcast, and telecom notifications are reported as the contacts app. A receiver registered in
 * onCreate and unregistered in onDestroy answers "<package>.get_active_notifications_action" by
 * replaying each current notification from a listed package as an add-badge broadcast.
 */
package com.nu.launcher.notificationbadge;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.midelor.notify.badge.setting.NotifyPref;
import com.nu.launcher.LauncherFlags;
import com.nu.launcher.settings.SettingData;

import java.util.ArrayList;
import java.util.List;

public class ShowBadgeListenerService extends NotificationListenerService {
	private ActiveNotificationsReceiver badgeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		badgeReceiver = new ActiveNotificationsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getPackageName() + ".get_active_notifications_action");
		// Not exported, so only broadcasts sent from within this app reach the receiver.
		ContextCompat.registerReceiver(this, badgeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(badgeReceiver);
	}

	/**
	 * A substring test on the stored string, so "com.a" also matches a stored "com.abc"; a missing
	 * preference means no package qualifies.
	 */
	private boolean isUnreadCountPackage(String packageName) {
		String countPackages = SettingData.getStringPref(this, "pref_more_unread_gmail_count_string");
		if(countPackages != null && countPackages.contains(packageName)) {
			return true;
		}
		return false;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if (sbn == null) {
			return;
		}
		Notification notification = sbn.getNotification();
		if (notification == null) {
			return;
		}
		String packageName = sbn.getPackageName();
		// Telecom's notifications are badged on the contacts app, so both the list check and the
		// broadcast use the mapped name.
		if("com.android.server.telecom".equals(packageName)) {
			packageName = "com.android.contacts";
		}

		// With the flag on, notifications from the "com.whatsapp" package without a category are
		// ignored and never add a badge.
		if(TextUtils.equals("com.whatsapp", packageName) && LauncherFlags.CHECK_WHATSAPP_CATEGORY) {
			if(notification.category == null)return;
		}
		// The badge list is re-read from preferences on each notification, so changes apply
		// without restarting the service.
		if(!getBadgePackages().contains(packageName)) {
			return;
		}

		Intent intent = new Intent("ACTION_UNREAD_UPDATE_APP");
		intent.putExtra("extra_package_name", packageName);
		intent.putExtra("extra_add_badge", true);
		intent.putExtra("extra_remove_badge",false);
		intent.setPackage(getPackageName());

		// Packages with an unread-count entry get no badge broadcast from here; the intent built
		// above is simply dropped.
		if(isUnreadCountPackage(packageName)) {
			return;
		}
		sendBroadcast(intent);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (sbn == null) {
			return;
		}
		Notification notification = sbn.getNotification();
		if (notification == null) {
			return;
		}
		// Removal has no badge-list or category check, so a remove broadcast goes out for any
		// package not in the unread-count string.
		String packageName = sbn.getPackageName();
		if("com.android.server.telecom".equals(packageName)) {
			packageName = "com.android.contacts";
		}
		Intent intent = new Intent("ACTION_UNREAD_UPDATE_APP");
		intent.putExtra("extra_package_name", packageName);
		intent.putExtra("extra_add_badge", false);
		intent.putExtra("extra_remove_badge",true);
		intent.setPackage(getPackageName());

		if(isUnreadCountPackage(packageName)) {
			return;
		}
		sendBroadcast(intent);
	}

	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
	}

	/**
	 * Accessor the inner receiver uses to reach the private list builder.
	 */
	static List getBadgePackagesOf(ShowBadgeListenerService container) {
		return container.getBadgePackages();
	}

	private List getBadgePackages() {
		List showBadges = new ArrayList();
		String componentsString = NotifyPref.getShowBadgeApps(this);
		// An empty or missing preference yields an empty list, so no posted notification adds a
		// badge.
		if(!TextUtils.isEmpty(componentsString)) {
			String[] components = componentsString.split(";");

			for(int i = 0; i<components.length; i++) {
				showBadges.add(components[i]);
			}
		}

		return showBadges;
	}

	class ActiveNotificationsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in onCreate is handled; it asks the service to resend
			// badges for notifications already showing.
			if (intent.getAction().equals(ShowBadgeListenerService.this.getPackageName() + ".get_active_notifications_action")) {
				StatusBarNotification[] activeNotifications = ShowBadgeListenerService.this.getActiveNotifications();

				for (StatusBarNotification statusBarNotification : activeNotifications) {
					Notification notification = statusBarNotification.getNotification();
					if (notification == null) {
						continue;
					}
					String packageName = statusBarNotification.getPackageName();
					// The raw package name is used here, without the telecom-to-contacts mapping
					// or the unread-count filter of the posted path.
					if (!ShowBadgeListenerService.getBadgePackagesOf(ShowBadgeListenerService.this).contains(packageName)) {
						continue;
					}

					Intent update = new Intent();
					update.setAction("ACTION_UNREAD_UPDATE_APP");
					update.putExtra("extra_package_name", packageName);
					update.putExtra("extra_add_badge", true);
					update.putExtra("extra_remove_badge", false);
					// Only this path sets "extra_refresh_badge", and always to false.
					update.putExtra("extra_refresh_badge", false);
					update.setPackage(ShowBadgeListenerService.this.getPackageName());
					ShowBadgeListenerService.this.sendBroadcast(update);
				}
			}
		}
	}
}
