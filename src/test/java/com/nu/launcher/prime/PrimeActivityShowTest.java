/*
 * Tests the PrimeActivityShow subscription screen under Robolectric, where no billing store can be
 * reached. The tests check the price texts built from defaults or from prices saved in PrimePrefs,
 * and the auto-scrolling banner list. They also check the toasts that a purchase click gives prime
 * and non-prime users, and how onPurchasesUpdated turns store purchases into PrimePrefs flags.
 */
package com.nu.launcher.prime;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.nu.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import billing.PrimePrefs;
import factory.IntentFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityShowTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private PrimeActivityShow start() {
        return Robolectric.buildActivity(PrimeActivityShow.class).setup().get();
    }

    private static String text(PrimeActivityShow activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a Purchase from the store's JSON form with only a product id, a purchase state and a
     * token, and an empty signature. The constructor parses the JSON, which is why the callers
     * declare throws Exception.
     */
    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\"}", "");
    }

    @Test
    public void showsDefaultPricesScrollsBannersAndCloses() {
        PrimeActivityShow activity = start();
        // With no price saved, the US$11.99 yearly and US$19.99 lifetime defaults fill all three
        // texts.
        assertEquals("US$11.99 / year", text(activity, R.id.prime_yearly_price));
        assertEquals("Subscribe for US$11.99 a year, cancel any time", text(activity, R.id.prime_price_tip));
        assertEquals("Remove ads for life: US$19.99", text(activity, R.id.prime_remove_ad));

        RecyclerView banners = activity.findViewById(R.id.prime_banner_list);
        assertEquals(7, banners.getAdapter().getItemCount());
        // After four seconds of main-looper time the banner list has moved on by one, so item 1 is
        // the first fully visible.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, ((LinearLayoutManager) banners.getLayoutManager()).findFirstCompletelyVisibleItemPosition());

        activity.findViewById(R.id.prime_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-xhdpi")
    public void largeScreenShowsSavedPrices() {
        // Saved prices replace the defaults as given, currency sign included.
        PrimePrefs.setYearlyPrice(context, "€9.99");
        PrimePrefs.setRemoveAdPrice(context, "€15.99");
        PrimeActivityShow activity = start();
        // On this xhdpi screen, with a density of 2, the 720 px banner height equals 360 dp.
        assertEquals(720, activity.findViewById(R.id.prime_banner_list).getLayoutParams().height);
        assertEquals("€9.99 / year", text(activity, R.id.prime_yearly_price));
        assertEquals("Subscribe for €9.99 a year, cancel any time", text(activity, R.id.prime_price_tip));
        assertEquals("Remove ads for life: €15.99", text(activity, R.id.prime_remove_ad));
    }

    @Test
    public void purchaseButtonsReachNoStoreAndBuyNothing() {
        PrimeActivityShow activity = start();
        activity.findViewById(R.id.prime_yearly_button).performClick();
        ShadowLooper.idleMainLooper();
        // With no store reachable, the yearly button only shows this toast.
        assertEquals("The billing is not available for now in your phone", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record makes the next assertion see the toast from the second button
        // rather than the first.
        ShadowToast.reset();
        activity.findViewById(R.id.prime_remove_ad).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The billing is not available for now in your phone", ShadowToast.getTextOfLatestToast());
        // Neither click may leave the user marked as prime.
        assertFalse(IntentFactory.isPrimeUser(context));
    }

    @Test
    public void primeUserGetsPurchasedToastInstead() {
        // A saved subscription makes the yearly button show the already-purchased tip instead of
        // the billing error.
        PrimePrefs.setSubscribed(context, true);
        PrimeActivityShow activity = start();
        activity.findViewById(R.id.prime_yearly_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.prime_purchased_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportedPurchasesSetThePrefs() throws Exception {
        PrimeActivityShow activity = start();
        // The flag is set first so that the pending purchase can be seen to clear it.
        PrimePrefs.setSubscribed(context, true);
        // A pending subscription (state 4 in the store's JSON) is no subscription.
        activity.onPurchasesUpdated(Arrays.asList(purchase("newlauncher_subscript_yearly", 4)));
        assertFalse(PrimePrefs.isSubscribed(context));

        // A purchased monthly subscription (state 0) sets the flag and shows the purchased tip.
        activity.onPurchasesUpdated(Arrays.asList(purchase("newlauncher_subscript_monthly", 0)));
        assertTrue(PrimePrefs.isSubscribed(context));
        assertEquals(context.getString(R.string.prime_purchased_tip), ShadowToast.getTextOfLatestToast());

        // The remove-ad key returns before the subscription flag is written.
        activity.onPurchasesUpdated(Arrays.asList(purchase("new_launcher_prime_key_remove_ad", 0)));
        assertTrue(PrimePrefs.isRemoveAdPurchased(context));
        assertTrue(PrimePrefs.isSubscribed(context));
    }
}
