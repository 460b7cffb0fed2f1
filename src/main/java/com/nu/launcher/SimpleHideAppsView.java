/*
 * Shows a name-sorted subset of the installed apps across pages, each page being a
 * SimpleHideCellLayout. A caller fills filteredApps through filterByComponents or
 * filterByPackages, then calls updatePageLayout. That method picks a per-page grid from the screen
 * diagonal and orientation, computes pageCount and posts a rebuild. The rebuild leads to
 * syncPages, which creates the empty pages, and syncPageItems, which has each page fill itself.
 * Clicking an app icon launches it, and touches dim and restore it with a short lockout.
 */
package com.nu.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.midelor.AppInfo;
import com.nu.launcher.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SimpleHideAppsView extends PagedView implements View.OnClickListener, View.OnTouchListener {
    public SimpleHideAppsView(Context context) {
        this(context, null);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        hostContext = context;
        // hostContext is kept so updatePageLayout can read display metrics through an Activity.
        setAlwaysDrawnWithCacheEnabled(false);
    }

    public Context hostContext;
    int pageCount;

    /**
     * Shared result of the two filter methods, read by updatePageLayout to count pages.
     */
    ArrayList filteredApps = new ArrayList();

    public void filterByComponents(ArrayList selectedIds) {
        // Works on a clone of the model's app list, so the filtering loop iterates over a separate
        // list object.
        List<AppInfo> apps = (ArrayList) LauncherAppState.getInstance().model.allAppsList.data.clone();
        if (filteredApps == null) {
            filteredApps = new ArrayList();
        } else {
            filteredApps.clear();
        }
        for (int i = 0; i < apps.size(); i++) {
            // Matching relies on the ComponentName's equals method through contains; an empty
            // selection leaves the result empty.
            if (selectedIds.contains(apps.get(i).componentName)) {
                filteredApps.add(apps.get(i));
            }
        }
        apps.clear();

        if (filteredApps.size() == 0 || filteredApps.isEmpty()) {
            return;
        } else {
            Collections.sort(filteredApps, LauncherModel.getAppNameComparator());
        }
    }

    /**
     * Collects every app whose package is in the given list and sorts them.
     *
     * @param selectedPackages
     */
    public void filterByPackages(ArrayList selectedPackages) {
        List<AppInfo> apps = (ArrayList) LauncherAppState.getInstance().model.allAppsList.data.clone();
        if (filteredApps == null) {
            filteredApps = new ArrayList();
        } else {
            filteredApps.clear();
        }
        for (int i = 0; i < apps.size(); i++) {
            // The break stops at the first matching package, so each app is added at most once.
            for (int j = 0; j < selectedPackages.size(); j++) {
                if (apps.get(i).componentName.getPackageName().equals(
                        selectedPackages.get(j))) {
                    filteredApps.add(apps.get(i));
                    break;
                }
            }
        }
        apps.clear();

        if (filteredApps.size() == 0 || filteredApps.isEmpty()) {
            return;
        } else {
            Collections.sort(filteredApps, LauncherModel.getAppNameComparator());
        }
    }

    @Override
    public void syncPages() {
        // Discards the old pages and adds pageCount empty ones; syncPageItems fills them later.
        removeAllViews();

        PagedView.LayoutParams blp = new PagedView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Context context = getContext();
        for (int i = 0; i < pageCount; ++i) {
            SimpleHideCellLayout layout = new SimpleHideCellLayout(context, this);
            addView(layout, blp);
        }
    }

    @Override
    public void syncPageItems(int pageIndex, boolean immediate) {
        SimpleHideCellLayout cl = (SimpleHideCellLayout) getPageAt(pageIndex);
        cl.populatePage(pageIndex);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo app = (AppInfo) tag;
            ComponentName componentName = app.componentName;

            Context context = getContext();
            // Failures to start the activity are swallowed, so a missing app does nothing.
            Intent intent = BitmapUtils.getLaunchIntent(componentName.getPackageName(), componentName.getClassName());
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    public void updatePageLayout() {
        int columns, rows = 3;
        float inches = 4.1f;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        try {
            Activity activity = (Activity) hostContext;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            int width = display.getWidth();
            int height = display.getHeight();

            // Diagonal in inches is the pixel diagonal divided by the density. For example,
            // 1080×1920 at 480 dpi gives about 2203 / 480 ≈ 4.6. If hostContext is not an
            // Activity, the cast throws and the 4.1 default selects the larger grids.
            inches = (float) Math.sqrt(height * height + width * width) / dm.densityDpi;
        } catch (Exception ignored) {

        }

        if (inches < 4.1f) {
            if (isLandscape) {
                columns = 4;
                rows = 2;
            } else {
                columns = 3;
                rows = 3;
            }
        } else {
            if (isLandscape) {
                columns = 3;
                rows = 4;
            } else {
                columns = 4;
                rows = 4;
            }
        }

        // In the 4.6-inch portrait case, 4×4 gives 16 apps per page, so 40 apps need ceil(2.5) = 3
        // pages; an empty list gives 0 pages.
        pageCount = (int) Math.ceil((float) filteredApps.size()
                / (float) (columns * rows));

        int margin = getResources().getDimensionPixelSize(R.dimen.simple_hide_apps_view_cell_height);
        setPageSpacing(margin);

        // rebuild the pages once the new page count is known
        post(new Runnable() {
            @Override
            public void run() {
                invalidatePageData();
                refreshPageLayout();
            }
        });
    }

    private boolean touchEnabled = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v.getTag() instanceof AppInfo)) {
            return false;
        }

        // A press dims only while touchEnabled is set; release or cancel restores the alpha and
        // re-enables pressing 100 ms later. Returning false lets the click still reach onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchEnabled) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.full_alpha_long);
            anim.setFillAfter(true);
            v.startAnimation(anim);
            touchEnabled = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.half_alpha_animation);
            anim.setFillAfter(true);
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    touchEnabled = true;
                }
            };
            v.startAnimation(anim);
            try {
                ((Activity) getContext()).getWindow().getDecorView()
                        .getHandler().removeCallbacks(r);
                ((Activity) getContext()).getWindow().getDecorView()
                        .getHandler().postDelayed(r, 100);
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Override
    protected void getVisiblePages(int[] range) {

    }
}
