/*
 * Shows a four-image carousel, two plan buttons and a purchase button, and records in
 * PurchaseState whether any of five product IDs is owned. onCreate registers a receiver for the
 * "receiver_finish" action, calls billingHelper.b(), a(this) and c() in that order, then gives the
 * returned session four "subs" IDs and one "inapp" ID with this activity as listener. Results come
 * back through the three a(...) overrides. The yearlySelected flag, set by the plan buttons,
 * decides which callback the purchase button passes to billingHelper. onDestroy unregisters the
 * receiver, calls a() on the session and d() on billingHelper.
 */
package com.nu.launcher.prime;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.nu.launcher.LauncherApplication;
import com.nu.launcher.R;
import com.nu.launcher.ad.billing.BillingErrorHandler;
import com.nu.launcher.ad.billing.PurchaseState;
import com.nu.launcher.util.PrimeUtil;
import com.umeng.analytics.MobclickAgent;

import org.b.a.a.ak;
import org.b.a.a.bh;
import org.b.a.a.bi;
import org.b.a.a.bj;
import org.b.a.a.bk;
import org.b.a.a.bl;
import org.b.a.a.bw;
import org.b.a.a.ch;

/**
 * The three a(...) methods at the bottom are this activity's implementations of the bi and ch
 * interfaces, which is how results reach it after it is passed as listener in onCreate.
 */
@Deprecated
public class PrimeActivity extends AppCompatActivity implements View.OnClickListener, bi, ch {

  /**
   * Built in the field initializer during construction, before onCreate, so it is non-null in
   * every lifecycle method, including onDestroy.
   */
  final org.b.a.a.a_2 billingHelper =
      ak.a(this, LauncherApplication.c().f());
  /**
   * Null until onCreate assigns it from billingHelper.c(), which is why onDestroy checks it first.
   */
  private bh billingSession;

  ViewPager viewPager;
  private LinearLayout indicatorLayout;
  private PrimePagerAdapter pagerAdapter;
  private View planOneView;
  private TextView planOneText;
  private View planTwoView;
  private TextView planTwoText;
  private TextView purchaseButton;
  /**
   * Array order is page order; it is handed as-is to PrimePagerAdapter.
   */
  int[] pageImages =
      new int[] {
        R.drawable.prime_page_1, R.drawable.prime_page_2, R.drawable.prime_page_3, R.drawable.prime_page_4
      };

  /**
   * Not read or written in this file; package-private, so classes in this package that hold this
   * activity can reach it.
   */
  int pageIndex;
  boolean paused = false;
  Handler handler = new Handler();

  Runnable autoScrollTask = new AutoScrollTask(this);

  private boolean yearlySelected = true;

  /**
   * Swaps both backgrounds, sets the chosen plan's text to 0xff9d5fff and the other to 0xff666666,
   * and relabels the purchase button. For example, selectPlan(false) while yearly gives plan two
   * its "on" background and the prime_plan_two_action label.
   */
  private void selectPlan(boolean yearly) {
    // Because the flag starts true, the selectPlan(yearlySelected) call in onCreate returns here
    // and changes no views.
    if (yearlySelected == yearly) return;

    if (yearly) {
      planOneView.setBackgroundResource(R.drawable.prime_plan_one_on);
      planTwoView.setBackgroundResource(R.drawable.prime_plan_two_off);
      planOneText.setTextColor(0xff9d5fff);
      planTwoText.setTextColor(0xff666666);
      purchaseButton.setText(R.string.prime_plan_one_action);
    } else {
      planOneView.setBackgroundResource(R.drawable.prime_plan_one_off);
      planTwoView.setBackgroundResource(R.drawable.prime_plan_two_on);
      planOneText.setTextColor(0xff666666);
      planTwoText.setTextColor(0xff9d5fff);
      purchaseButton.setText(R.string.prime_plan_two_action);
    }

    yearlySelected = yearly;
  }

  private BroadcastReceiver finishReceiver =
      new FinishReceiver(this);
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_view:
        finish();
        break;
      case R.id.plan_one_button:
        selectPlan(true);
        break;
      case R.id.plan_two_button:
        selectPlan(false);
        break;
      // This one button buys either plan. An existing prime user gets a toast and billingHelper is
      // not called. Otherwise the flag picks SubscribeCallback (yearly) or RemoveAdCallback.
      case R.id.subscribe_yearly:
        if (PrimeUtil.isPrime(this)) {
          Toast.makeText(this, R.string.prime_owned_tip, Toast.LENGTH_LONG)
              .show();
          break;
        }

        if (yearlySelected) {
          billingHelper.a(new SubscribeCallback(this));
        } else {
          billingHelper.a(new RemoveAdCallback(this));
        }

        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_prime);

    IntentFilter filter = new IntentFilter();
    // Any broadcast with this exact action string reaches finishReceiver while the activity is
    // alive.
    filter.addAction("receiver_finish");
    registerReceiver(finishReceiver, filter);

    getWindow().setBackgroundDrawable(null);

    String inappType = "inapp";
    String subsType = "subs";
    // b() and a(this) run before c(); the session c() returns is kept so onDestroy can call a() on
    // it.
    billingHelper.b();

    billingHelper.a(this);
    billingSession = billingHelper.c();
    // These five IDs and the two type strings are the same ones checked in a(Object) and a(bk), so
    // a change here must be mirrored there.
    billingSession.a(bl.b().c()
      .a(subsType, "newlauncher_subscript_half_yearly")
      .a(subsType, "newlauncher_subscript_yearly")
      .a(subsType, "newlauncher_subscript_monthly")
      .a(subsType, "newlauncher_subscript_monthly_free_try")
      .a(inappType, "new_launcher_prime_key_remove_ad"),
            this);

    findViewById(R.id.back_view).setOnClickListener(this);
    indicatorLayout = findViewById(R.id.pager_indicators);
    planOneView = findViewById(R.id.plan_one_button);
    planOneText = findViewById(R.id.plan_one_text);
    planTwoView = findViewById(R.id.plan_two_button);
    planTwoText = findViewById(R.id.plan_two_text);
    purchaseButton = findViewById(R.id.subscribe_yearly);
    selectPlan(yearlySelected);

    viewPager = findViewById(R.id.pager);
    pagerAdapter = new PrimePagerAdapter(this, pageImages);
    PageIndicatorListener pageIndicator = new PageIndicatorListener(this, indicatorLayout);
    // The page listener is attached only after the start page is set, so selecting the start page
    // does not fire it. The indicator is instead updated by hand through selectPage.
    viewPager.clearOnPageChangeListeners();
    viewPager.setPageMargin(20);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(0);

    // Optional start page passed by the caller
    int startPage = getIntent().getIntExtra("flag", 0);
    // A "flag" extra of 2, for example, opens on the third image with the indicator on 2. A
    // missing extra or 0 keeps page 0.
    if (startPage != 0) {
      viewPager.setCurrentItem(startPage);
      pageIndicator.selectPage(startPage);
    }
    viewPager.addOnPageChangeListener(pageIndicator);
    // Auto-scrolling first runs AutoScrollTask.DELAY ms after creation.
    handler.postDelayed(autoScrollTask, AutoScrollTask.DELAY);

    viewPager.setOnTouchListener(new PagerTouchListener(this));

    planOneView.setOnClickListener(this);
    planTwoView.setOnClickListener(this);
    purchaseButton.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (finishReceiver != null) unregisterReceiver(finishReceiver);

    if (billingSession != null) {
      billingSession.a();
    }
    billingHelper.d();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    billingHelper.a(requestCode, resultCode, data);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Finishes directly and returns true, so super never sees the back key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // MobclickAgent.onPause here is paired with onResume below.
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  public final void a(Object item) {
    // Casts without checking, so an item of another type throws ClassCastException. A matching ID
    // only ever sets purchased to true and never clears it.
    bw purchase = (bw) item;
    String yearlySku = "newlauncher_subscript_yearly";
    String monthlyFreeTrySku = "newlauncher_subscript_monthly_free_try";
    String monthlySku = "newlauncher_subscript_monthly";
    String halfYearlySku = "newlauncher_subscript_half_yearly";
    String removeAdSku = "new_launcher_prime_key_remove_ad";
    if (TextUtils.equals(removeAdSku, purchase.a)
      || TextUtils.equals(yearlySku, purchase.a)
      || TextUtils.equals(monthlyFreeTrySku, purchase.a)
      || TextUtils.equals(monthlySku, purchase.a)
      || TextUtils.equals(halfYearlySku, purchase.a)) {
      PurchaseState.setPurchased(this, true);
    }
  }

  @Override
  public final void a(bk inventory) {
    // This is the only place that writes false. The inapp ID is checked first, then any of four
    // subscriptions. For example, owning only the monthly subscription fails the inapp check,
    // matches subsInventory, and sets true.
    bj subsInventory = inventory.a("subs");
    String removeAdSku = "new_launcher_prime_key_remove_ad";
    String yearlySku = "newlauncher_subscript_yearly";
    String monthlyFreeTrySku = "newlauncher_subscript_monthly_free_try";
    String monthlySku = "newlauncher_subscript_monthly";
    String halfYearlySku = "newlauncher_subscript_half_yearly";

    if (inventory.a("inapp").a(removeAdSku)) {
      PurchaseState.setPurchased(this, true);
    } else if (subsInventory.a(halfYearlySku)
        || subsInventory.a(monthlySku)
        || subsInventory.a(monthlyFreeTrySku)
        || subsInventory.a(yearlySku)) {
      PurchaseState.setPurchased(this, true);
    } else {
      PurchaseState.setPurchased(this, false);
    }
  }

  @Override
  public final void a(int result, Exception error) {
    // The result code and exception are ignored; every failure gets the same
    // BillingErrorHandler.handle call.
    BillingErrorHandler.handle(this);
  }

  static void doNothing() {
  }
}
