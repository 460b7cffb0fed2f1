/*
 * A Robolectric test of HideAppsShowActivity. It registers eleven launcher apps and saves ten of
 * them as hidden in the shared preferences. It then checks that only the hidden apps are shown,
 * sorted by label and split into pages of nine. Tapping an icon must start that app's component.
 */
package com.nu.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HideAppsShowActivityTest {

    @Test
    public void showsHiddenAppsInPagesByNameAndStartsTheTappedOne() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StringBuilder hidden = new StringBuilder();
        // Eleven apps in a mixed order; all but "App 10" are hidden.
        for (int n : new int[]{7, 2, 9, 0, 4, 10, 1, 8, 3, 6, 5}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "pkg" + n;
            info.activityInfo.name = "pkg" + n + ".Main";
            // The two-digit labels, App 00 to App 10, make text order match numeric order.
            info.nonLocalizedLabel = String.format("App %02d", n);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, info);
            if (n != 10) {
                // Each hidden app is stored as package/activity followed by ";" in a single
                // string.
                hidden.append("pkg").append(n).append("/pkg").append(n).append(".Main;");
            }
        }
        // commit writes synchronously, so the value is in place before the activity starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(com.midelor.settings.Prefs.FILE, 0).edit()
                .putString(HideAppsShowActivity.HIDDEN_APPS, hidden.toString()).commit();

        HideAppsShowActivity activity = Robolectric.buildActivity(HideAppsShowActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SimpleHideAppsView apps = activity.findViewById(R.id.hide_apps_view);
        // The default screen is under 4.1 inches: 3x3 apps a page.
        assertEquals(2, apps.getPageCount());
        SimpleHideCellLayout first = (SimpleHideCellLayout) apps.getPageAt(0);
        assertEquals(9, first.getChildCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(String.format("App %02d", i), ((TextView) first.getChildAt(i)).getText().toString());
        }
        SimpleHideCellLayout second = (SimpleHideCellLayout) apps.getPageAt(1);
        assertEquals(1, second.getChildCount());
        assertEquals("App 09", ((TextView) second.getChildAt(0)).getText().toString());

        // The fifth icon is App 04, so its tap must start pkg4/pkg4.Main.
        first.getChildAt(4).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("pkg4", "pkg4.Main"), started.getComponent());
    }
}
