/*
 * Feeds fake status bar notifications to ShowBadgeListenerService and reads back the unread-update
 * broadcasts it sends to this app. Setup chooses four packages for badges and names pkg.mail in a
 * separate unread preference. Each test then posts or removes notifications, or requests the
 * active ones by broadcast, and compares the lines that updates() builds from the broadcasts.
 */
package com.nu.launcher.notificationbadge;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.midelor.settings.Prefs;
import com.nu.launcher.settings.SettingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowBadgeListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShowBadgeListenerService service;

    @Before
    public void setUp() {
        // The chosen packages are one semicolon-separated string; pkg.other is left out so the
        // tests can show that an unchosen package sends nothing.
        SettingData.setSelectedBadgeApps(app, "pkg.chat;com.android.contacts;pkg.mail;com.whatsapp");
        // With pkg.mail named in this preference, its notifications send no update even though it
        // is also chosen, as postedNotificationRules asserts.
        app.getSharedPreferences(Prefs.FILE, 0).edit()
                .putString("pref_more_unread_gmail_count_string", "pkg.mail").commit();
        service = Robolectric.setupService(ShowBadgeListenerService.class);
    }

    private static StatusBarNotification sbn(String pkg, String category) {
        Notification notification = new Notification();
        notification.category = category;
        // Only the package and the category vary between calls; id 1, the null tag and the current
        // user are fixed, and the package also serves as the op package.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    /** The unread updates sent to this app, as "package add|remove". */
    private List<String> updates() {
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("ACTION_UNREAD_UPDATE_APP".equals(intent.getAction())) {
                // Each update must be aimed at this app's own package rather than sent to every
                // receiver.
                assertEquals(app.getPackageName(), intent.getPackage());
                // A line reads "pkg add" or "pkg remove"; if both extras were true, the words
                // would run together as "addremove".
                sent.add(intent.getStringExtra("extra_package_name") + " "
                        + (intent.getBooleanExtra("extra_add_badge", false) ? "add" : "")
                        + (intent.getBooleanExtra("extra_remove_badge", false) ? "remove" : ""));
            }
        }
        // Clearing makes each call return only the updates sent since the previous call.
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }

    @Test
    public void postedNotificationOfChosenAppAddsBadgeAndRemovedOneRemovesIt() {
        service.onNotificationPosted(sbn("pkg.chat", null));
        assertEquals(Arrays.asList("pkg.chat add"), updates());
        service.onNotificationRemoved(sbn("pkg.chat", null));
        assertEquals(Arrays.asList("pkg.chat remove"), updates());
    }

    @Test
    public void postedNotificationRules() {
        service.onNotificationPosted(sbn("pkg.other", null));
        service.onNotificationPosted(sbn("pkg.mail", null));
        assertEquals(Arrays.asList(), updates());
        service.onNotificationRemoved(sbn("pkg.mail", null));
        assertEquals(Arrays.asList(), updates());
        // A notification from the telecom package is reported under com.android.contacts, one of
        // the chosen packages.
        service.onNotificationPosted(sbn("com.android.server.telecom", null));
        assertEquals(Arrays.asList("com.android.contacts add"), updates());
        // WhatsApp only badges its notifications that have a category.
        service.onNotificationPosted(sbn("com.whatsapp", null));
        service.onNotificationPosted(sbn("com.whatsapp", Notification.CATEGORY_MESSAGE));
        assertEquals(Arrays.asList("com.whatsapp add"), updates());
    }

    @Test
    public void activeNotificationsRequestSendsOneUpdatePerActiveNotificationOfChosenApp() {
        shadowOf(service).addActiveNotification("pkg.chat", 1, new Notification());
        shadowOf(service).addActiveNotification("pkg.chat", 2, new Notification());
        shadowOf(service).addActiveNotification("pkg.other", 3, new Notification());
        // The request is an explicit broadcast whose action is this package name plus a fixed
        // suffix; idling the looper lets the service's receiver run before updates() reads the
        // result.
        app.sendBroadcast(new Intent(app.getPackageName() + ".get_active_notifications_action")
                .setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // Each of the two active pkg.chat notifications yields its own add line, and the pkg.other
        // one yields none.
        assertEquals(Arrays.asList("pkg.chat add", "pkg.chat add"), updates());
    }
}
