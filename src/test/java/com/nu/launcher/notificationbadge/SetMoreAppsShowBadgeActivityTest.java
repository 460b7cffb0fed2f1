/*
 * Checks the badge-app picker end to end. Five fake launcher activities are registered, the
 * launcher model loads them, and the picker is started with the apps it must leave out. The test
 * reads the rendered row titles to check their order, toggles rows to see the saved choice string
 * change, and leaves with the Up button.
 */
package com.nu.launcher.notificationbadge;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelor.AppInfo;
import com.nu.launcher.LauncherAppState;
import com.nu.launcher.R;
import com.nu.launcher.settings.SettingData;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetMoreAppsShowBadgeActivityTest {

    @Test
    public void listsOtherAppsChosenFirstThenByTitleSavesChecksAndLeavesByUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The titles mix lower case, upper case and Han script; "apple" before "Zebra" shows that
        // the sort ignores case. Each label is set as nonLocalizedLabel, so the package manager
        // reports it directly.
        String[][] apps = {{"pkg.z", "Zebra"}, {"pkg.a", "apple"}, {"pkg.b", "北京"}, {"pkg.m", "Mango"}, {"pkg.c", "Camera"}};
        for (String[] a : apps) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = a[0];
            info.activityInfo.name = a[0] + ".Main";
            info.nonLocalizedLabel = a[1];
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);
        }
        // pkg.m starts as the only chosen app, which is why Mango heads the list.
        SettingData.setSelectedBadgeApps(app, "pkg.m");
        // The launcher loads its apps and passes the ones it already shows badges for.
        LauncherAppState.getInstance(app).getModel().loadAllApps(app);
        List<AppInfo> passed = new ArrayList<>();
        for (AppInfo info : LauncherAppState.getInstance(app).getModel().allAppsList.data) {
            String pkg = info.componentName.getPackageName();
            // Only pkg.c and this app's own package are passed, so pkg.c must be missing from the
            // rows and four of the five fake apps remain.
            if (pkg.equals("pkg.c") || pkg.equals(app.getPackageName())) {
                passed.add(info);
            }
        }
        SetMoreAppsShowBadgeActivity.start(app, passed);
        Intent started = shadowOf(app).getNextStartedActivity();
        SetMoreAppsShowBadgeActivity activity =
                Robolectric.buildActivity(SetMoreAppsShowBadgeActivity.class, started).setup().get();
        // Lets the RecyclerView bind and lay out its rows before the children are read.
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.app_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.app_title)).getText().toString());
        }
        // Chosen first; then by title, the Han title by its pinyin (bei jing).
        assertEquals(Arrays.asList("Mango", "apple", "北京", "Zebra"), titles);

        // Tapping row 1 (apple) appends pkg.a after the existing choice, with a semicolon between
        // them.
        list.getChildAt(1).performClick();
        assertEquals("pkg.m;pkg.a", SettingData.getSelectedBadgeApps(app));
        // The check box alone also toggles: unchecking Mango drops pkg.m and leaves only pkg.a.
        list.getChildAt(0).findViewById(R.id.app_check).performClick();
        assertEquals("pkg.a", SettingData.getSelectedBadgeApps(app));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
