/*
 * Tests PrimeActivity: its auto-advancing pager and page indicators, the two plan buttons that
 * restyle the shared subscribe button, and how billing results and the owned-product inventory set
 * the PurchaseState flag. start() idles the main looper after setup, so the work posted during
 * creation, including the inventory result, has run before any assertion.
 */
package com.nu.launcher.prime;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.nu.launcher.LauncherApplication;
import com.nu.launcher.R;
import com.nu.launcher.ad.billing.PurchaseState;

import org.b.a.a.bw;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private PrimeActivity start() {
        PrimeActivity activity = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * An indicator's selected state marks the page it stands for.
     */
    private static boolean selected(LinearLayout indicators, int page) {
        return indicators.getChildAt(page).isSelected();
    }

    @Test
    public void showsPagesAndSwitchesPlans() {
        PrimeActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        LinearLayout indicators = activity.findViewById(R.id.pager_indicators);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicators.getChildCount());
        assertTrue(selected(indicators, 0));

        // Advancing the clock by AutoScrollTask.DELAY gives one automatic step from page 0 to page
        // 1, and the indicators follow the page change.
        ShadowLooper.idleMainLooper(AutoScrollTask.DELAY, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(selected(indicators, 1));
        assertFalse(selected(indicators, 0));

        TextView button = activity.findViewById(R.id.subscribe_yearly);
        TextView planTwo = activity.findViewById(R.id.plan_two_text);
        // Choosing plan two relabels the subscribe button for the lifetime purchase, changes the
        // plan-two text colour and swaps its button background to the "on" drawable. Plan one
        // restores the yearly label and the other text colour.
        activity.findViewById(R.id.plan_two_button).performClick();
        assertEquals("Buy lifetime", button.getText().toString());
        assertEquals(0xff9d5fff, planTwo.getCurrentTextColor());
        assertEquals(R.drawable.prime_plan_two_on, shadowOf(activity.findViewById(R.id.plan_two_button).getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.plan_one_button).performClick();
        assertEquals("Subscribe yearly", button.getText().toString());
        assertEquals(0xff666666, planTwo.getCurrentTextColor());
    }

    @Test
    public void subscribeWithoutPurchaseEndsInTheErrorHandler() {
        PrimeActivity activity = start();
        // With no owned product, the subscribe click ends in the billing error toast and the flag
        // stays false.
        activity.findViewById(R.id.subscribe_yearly).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.prime_billing_error), ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseState.isPurchased(context));
    }

    @Test
    public void ownedProductFromTheInventoryMakesSubscribeShowTheOwnedTip() {
        // A monthly subscription registered before the activity starts is found as it loads, so
        // the flag is already true after start().
        LauncherApplication.c().f().addPurchase("subs", "newlauncher_subscript_monthly");
        PrimeActivity activity = start();
        assertTrue(PurchaseState.isPurchased(context));
        // An owned product turns the subscribe click into the owned tip.
        activity.findViewById(R.id.subscribe_yearly).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.prime_owned_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inventoryAndPurchaseResultsSetPurchaseState() {
        // Set first so that start() can be seen to clear it.
        PurchaseState.setPurchased(context, true);
        PrimeActivity activity = start();
        // An inventory that owns none of the five products clears the flag.
        assertFalse(PurchaseState.isPurchased(context));

        // The upper-case id does not set the flag, so ids must match in case; the lower-case
        // half-yearly id does set it.
        activity.a(new bw("NEWLAUNCHER_SUBSCRIPT_YEARLY"));
        assertFalse(PurchaseState.isPurchased(context));
        activity.a(new bw("newlauncher_subscript_half_yearly"));
        assertTrue(PurchaseState.isPurchased(context));
        // A purchase of any other id never clears it.
        activity.a(new bw("other"));
        assertTrue(PurchaseState.isPurchased(context));
    }

    @Test
    public void backViewAndFinishBroadcastClose() {
        PrimeActivity activity = start();
        activity.findViewById(R.id.back_view).performClick();
        assertTrue(activity.isFinishing());

        activity = start();
        // A broadcast with the "receiver_finish" action closes the screen once the looper has run
        // the receiver.
        context.sendBroadcast(new Intent("receiver_finish"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
