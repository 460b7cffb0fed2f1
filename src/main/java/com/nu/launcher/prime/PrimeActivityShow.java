/*
 * Sells a yearly subscription and a one-time remove-ad product through BillingManager, next to an
 * auto-scrolling banner carousel. onCreate picks a layout by screen size, starts billing and shows
 * prices cached in PrimePrefs, or fixed defaults when none are cached. Once the billing client is
 * set up it queries product details, or SKU details when those are unsupported, and both response
 * handlers replace the shown prices and cache them again. Taps start a purchase flow unless the
 * user is already prime, and onPurchasesUpdated stores the remove-ad or subscription state.
 */
package com.nu.launcher.prime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.midelor.util.CollectionUtils;
import com.midelor.util.ToastUtil;
import com.midelor.util.Utilities;
import com.nu.launcher.LauncherFlags;
import com.nu.launcher.R;
import com.nu.launcher.ToolBarActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billing.BillingManager;
import billing.PrimePrefs;

import factory.IntentFactory;

public class PrimeActivityShow extends ToolBarActivity implements View.OnClickListener, SkuDetailsResponseListener, BillingManager.BillingUpdatesListener, ProductDetailsResponseListener {
    private TextView yearlyPriceText;
    private TextView priceTipText;
    private View yearlyButton;
    private TextView removeAdPriceText;
    private BillingManager billingManager;
    /**
     * Registered in initBilling and unregistered in onDestroy.
     */
    private BroadcastReceiver purchaseFailReceiver;
	private ImageView closeButton;
    private RecyclerView bannerList;
    /**
     * Snaps the horizontal banner list to one image at a time; the task below also asks it which
     * banner is showing.
     */
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (bannerList != null) {
                View snapView = snapHelper.findSnapView(bannerList.getLayoutManager());
                int currentPosition = bannerList.getChildAdapterPosition(snapView);
                // Wraps past the last banner, e.g. from the seventh (position 6) to (6 + 1) % 7 =
                // 0.
                int nextPosition = (currentPosition + 1) % getBannerImages(PrimeActivityShow.this).length;
                bannerList.getLayoutManager().smoothScrollToPosition(bannerList, null, nextPosition);
                // The task re-posts itself every 5000 ms until its callbacks are removed.
                bannerList.postDelayed(autoScrollTask, 5000);
            }
        }
    };

    /**
     * Banner images in display order; their count sets both the adapter size and the wrap-around
     * modulus.
     */
    private int[] bannerImages = {
            R.drawable.prime_banner_1,
            R.drawable.prime_banner_2,
            R.drawable.prime_banner_3,
            R.drawable.prime_banner_4,
            R.drawable.prime_banner_5,
            R.drawable.prime_banner_6,
            R.drawable.prime_banner_7,
    };

    /**
     * Static accessors like this one let the anonymous and inner classes read the activity's
     * private fields.
     */
    static RecyclerView getBannerList(PrimeActivityShow container) {
        return container.bannerList;
    }

    static Runnable getAutoScrollTask(PrimeActivityShow container) {
        return container.autoScrollTask;
    }

    private void initBilling() {
        // This activity is both the context and the listener, so setup and purchase results come
        // back to the callbacks below.
        this.billingManager = new BillingManager(this, this);
        this.purchaseFailReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PrimeActivityShow.getBillingManager(PrimeActivityShow.this) != null) {
                    // The toast shows only while a billing manager exists.
                    ToastUtil.makeText(PrimeActivityShow.this, "The billing is not available for now in your phone", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The action is the runtime class name with the constant appended, e.g.
        // "com.nu.launcher.prime.PrimeActivityShowcom.nu.launcher.SEND_PURCHASE_FAIL_INTENT" for
        // this class, so only a broadcast with that exact action reaches the receiver.
        ContextCompat.registerReceiver(this, this.purchaseFailReceiver, new IntentFilter(this.getClass().getName() + "com.nu.launcher.SEND_PURCHASE_FAIL_INTENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Reads product details: the remove-ad one-time price and, for any subscription product, each
     * offer's pricing phases; prices found go into the views and into PrimePrefs for the next
     * launch.
     */
    private void applySubscriptionHistory(List historyList) {
		for (int i = 0; i < historyList.size(); i++) {
			ProductDetails history = (ProductDetails)historyList.get(i);
			if (TextUtils.equals("inapp", history.getProductType())) {
				ProductDetails.OneTimePurchaseOfferDetails pricingInfo = history.getOneTimePurchaseOfferDetails();
				// The one-time price is used only for the remove-ad product id; other in-app
				// products are skipped.
				if (pricingInfo != null && TextUtils.equals("new_launcher_prime_key_remove_ad", history.getProductId())) {
					this.removeAdPriceText.setText(this.getResources().getString(R.string.prime_remove_ad_price, pricingInfo.getFormattedPrice()));
					PrimePrefs.setRemoveAdPrice(this, pricingInfo.getFormattedPrice());
				}
			} else if (TextUtils.equals("subs", history.getProductType())) {
				List offerDetails = history.getSubscriptionOfferDetails();
				if (CollectionUtils.isNotEmpty(offerDetails)) {
					Iterator iterator = offerDetails.iterator();

					while (iterator.hasNext()) {
						ProductDetails.SubscriptionOfferDetails offerDetail = (ProductDetails.SubscriptionOfferDetails) iterator.next();
						List pricingPhaseList = offerDetail.getPricingPhases().getPricingPhaseList();
						if (CollectionUtils.isNotEmpty(pricingPhaseList)) {
							Iterator iterator2 = pricingPhaseList.iterator();

							while (iterator2.hasNext()) {
								ProductDetails.PricingPhase pricingPhase = (ProductDetails.PricingPhase) iterator2.next();
								// Only phases billed per year ("P1Y" in ISO 8601 form) count, for
								// whichever subscription product carries them; if several match,
								// the last one seen sets the text.
								if (TextUtils.equals(pricingPhase.getBillingPeriod(), "P1Y")) {
									String price = pricingPhase.getFormattedPrice();
									this.yearlyPriceText.setText(this.getResources().getString(R.string.prime_yearly_price, price));
									PrimePrefs.setYearlyPrice(this, price);
									if (this.priceTipText != null && !TextUtils.isEmpty(price)) {
										this.priceTipText.setText(this.getResources().getString(R.string.prime_price_tip, price));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public static void start(Context context) {
		Intent i = new Intent(context, PrimeActivityShow.class);
		// Any exception from startActivity is swallowed, so a failed launch just does nothing.
		try {
			context.startActivity(i);
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.prime_yearly_button) {
			// Prime users get the already-purchased toast instead of a second purchase flow; the
			// same check guards the remove-ad button.
			if(IntentFactory.isPrimeUser(PrimeActivityShow.this)) {
				Toast.makeText(PrimeActivityShow.this, R.string.prime_purchased_tip, Toast.LENGTH_LONG).show();
				return;
			}
			String productId = "newlauncher_subscript_yearly";
			String productType = "subs";
			billingManager.initiatePurchaseFlow(productId, productType);
		} else if(id == R.id.prime_remove_ad) {
			if(IntentFactory.isPrimeUser(PrimeActivityShow.this)) {
				Toast.makeText(PrimeActivityShow.this, R.string.prime_purchased_tip, Toast.LENGTH_LONG).show();
				return;
			}
			billingManager.initiatePurchaseFlow("new_launcher_prime_key_remove_ad","inapp");
		} else if(id == R.id.prime_close) {
			this.finish();
		}
	}

	static BillingManager getBillingManager(PrimeActivityShow container) {
		return container.billingManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The full layout needs a width over 480 px and a height of at least 1920 px, e.g.
        // 1080x2340; a 720x1280 screen gets the small one.
        if(dm.widthPixels > 480 && dm.heightPixels >= 1920) {
            this.setContentView(R.layout.activity_prime_show);
        } else {
            this.setContentView(R.layout.activity_prime_show_small);
        }

		Utilities.applyStatusBarStyle(this.getWindow());
		Utilities.applyNavigationBarStyle(this.getWindow());

		this.initBilling();

		this.removeAdPriceText = findViewById(R.id.prime_remove_ad);
		this.yearlyButton = findViewById(R.id.prime_yearly_button);
		this.yearlyPriceText = findViewById(R.id.prime_yearly_price);
		this.priceTipText = findViewById(R.id.prime_price_tip);

		// A price cached by an earlier billing response wins; the fixed strings only cover a
		// launch with nothing cached, and the flag picks the lower pair.
		String yearlyPrice = PrimePrefs.getYearlyPrice(this);
		if (TextUtils.isEmpty(yearlyPrice)) {
			if (LauncherFlags.USE_LOWER_PRICES) {
				yearlyPrice = "US$8.9";
			} else {
				yearlyPrice = "US$11.99";
			}
		}

		if (this.yearlyPriceText != null) {
			this.yearlyPriceText.setText(this.getResources().getString(R.string.prime_yearly_price, yearlyPrice));
		}

		String removeAd = PrimePrefs.getRemoveAdPrice(this);
		if (TextUtils.isEmpty(removeAd)) {
			if (LauncherFlags.USE_LOWER_PRICES) {
				removeAd = "US$18.99";
			} else {
				removeAd = "US$19.99";
			}
		}

		if (this.removeAdPriceText != null) {
			this.removeAdPriceText.setText(this.getResources().getString(R.string.prime_remove_ad_price, removeAd));
		}

		if (this.priceTipText != null && !TextUtils.isEmpty(yearlyPrice)) {
			this.priceTipText.setText(this.getResources().getString(R.string.prime_price_tip, yearlyPrice));
		}

		// These views are dereferenced without null checks, so both layouts must contain them.
		this.removeAdPriceText.setOnClickListener(this);
		this.yearlyButton.setOnClickListener(this);
		this.yearlyPriceText.setSelected(true);
		this.closeButton = findViewById(R.id.prime_close);
		this.closeButton.setOnClickListener(this);

        bannerList = findViewById(R.id.prime_banner_list);
        if (bannerList != null) {
            bannerList.setAdapter(new BannerAdapter());
            bannerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            snapHelper.attachToRecyclerView(bannerList);
            // The first automatic scroll comes 2 seconds after creation; later ones are spaced by
            // the task itself and by the idle handler below.
            bannerList.postDelayed(autoScrollTask, 2000);
            // Auto-scrolling pauses while the user scrolls and resumes once the list is idle.
            bannerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each return to idle schedules the next advance 5 seconds later.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        bannerList.postDelayed(getAutoScrollTask(PrimeActivityShow.this), 5000);
                    } else {
                        // removeCallbacks drops every pending post of the task, including the one
                        // it queued for itself.
                        bannerList.removeCallbacks(getAutoScrollTask(PrimeActivityShow.this));
                    }
                }
            });
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the billing connection held since initBilling.
		if (billingManager != null) {
			billingManager.destroy();
		}

		if (purchaseFailReceiver != null) {
			// Wrapped because unregisterReceiver throws when the receiver is not registered.
			try {
				unregisterReceiver(purchaseFailReceiver);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The back key does nothing here; the close button, which calls finish, is the way out.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * Ignores both arguments and installs its own listener on the root view.
	 */
	@Override
	public void applyWindowInsets(View insets, boolean isDisplayCutoutSupported) {
        View toolbar = findViewById(R.id.prime_root);
        if (toolbar != null) {
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets inset = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                    Insets displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                    Insets insetNav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                    int bottomInset = insetNav.bottom;
                    // The close button sits below whichever is taller, the status bar or the
                    // cutout, e.g. max(63, 80) = 80 px.
                    int topInset = Math.max(inset.top, displayCutout.top);

					if (getCloseButton(PrimeActivityShow.this) != null) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getCloseButton(PrimeActivityShow.this).getLayoutParams();
						params.topMargin = topInset;
					}
                    // Top padding stays 0 so the root draws under the status bar, while the sides
                    // and bottom clear the navigation bar.
                    v.setPadding(insetNav.left, 0, insetNav.right, bottomInset);

                    // Insets are returned unconsumed, so child views still receive them.
                    return insets;
                }
            });
        }
	}

    @Override
    public void onBillingClientSetupFinished() {
        if (billingManager != null) {
            // Product-details path: one query covers the in-app product and all three
            // subscriptions, answered in onProductDetailsResponse.
            if (billingManager.areProductDetailsSupported()) {
                ArrayList inAppProducts = new ArrayList();
                inAppProducts.add("new_launcher_prime_key_remove_ad");
                ArrayList subsProducts = new ArrayList();
                subsProducts.add("newlauncher_subscript_yearly");
                subsProducts.add("newlauncher_subscript_half_yearly");
                subsProducts.add("newlauncher_subscript_monthly");
                billingManager.queryProductDetailsAsync(inAppProducts, subsProducts, this);
            } else {
                // SKU path: the half-yearly and monthly ids are queried as in-app items and only
                // the yearly id as a subscription; both answers go to onSkuDetailsResponse.
                ArrayList inAppSkus = new ArrayList();
                inAppSkus.add("new_launcher_prime_key_remove_ad");
                inAppSkus.add("newlauncher_subscript_half_yearly");
                inAppSkus.add("newlauncher_subscript_monthly");
                billingManager.querySkuDetailsAsync("inapp", inAppSkus, this);
                ArrayList subsSkus = new ArrayList();
                subsSkus.add("newlauncher_subscript_yearly");
                billingManager.querySkuDetailsAsync("subs", subsSkus, this);
            }
        }
    }

    static ImageView getCloseButton(PrimeActivityShow container) {
        return container.closeButton;
    }

	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
		// Code 0 is BillingResponseCode.OK; any other result leaves the cached or default prices
		// on screen.
		if (billingResult.getResponseCode() == 0) {
			if (skuDetailsList == null || skuDetailsList.size() <= 0) {
				return;
			}

			for (int i = 0; i < skuDetailsList.size(); ++i) {
				SkuDetails skuDetail = (SkuDetails) skuDetailsList.get(i);
				if (skuDetail != null) {
					// Only the remove-ad and yearly SKUs change the screen; other SKUs in the
					// answer are ignored.
					if (TextUtils.equals("new_launcher_prime_key_remove_ad", skuDetail.getSku())) {
						this.removeAdPriceText.setText(this.getResources().getString(R.string.prime_remove_ad_price, skuDetail.getPrice()));
						PrimePrefs.setRemoveAdPrice(this, skuDetail.getPrice());
					} else if (TextUtils.equals("newlauncher_subscript_yearly", skuDetail.getSku())) {
						String price = skuDetail.getPrice();
						this.yearlyPriceText.setText(this.getResources().getString(R.string.prime_yearly_price, price));
						PrimePrefs.setYearlyPrice(this, price);
						if (this.priceTipText != null && !TextUtils.isEmpty(price)) {
							this.priceTipText.setText(this.getResources().getString(R.string.prime_price_tip, price));
						}
					}
				}
			}
		}

	}

	@Override
	public void onProductDetailsResponse(BillingResult billingResult, List historyList) {
		if (billingResult.getResponseCode() == 0) {
			// runOnUiThread runs the update at once when already on the UI thread and posts it
			// otherwise.
			this.runOnUiThread(() -> {
				applySubscriptionHistory(historyList);
			});
		}

	}

	@Override
	public void onPurchasesUpdated(List purchaseList) {
		if (purchaseList != null) {
			boolean isSubscription = false;

			for (int i = 0; i < purchaseList.size(); i++) {
				Purchase purchase = (Purchase) purchaseList.get(i);
				// State 1 is Purchase.PurchaseState.PURCHASED, so pending purchases are ignored.
				if (purchase.getPurchaseState() == 1) {
					ArrayList skusList = purchase.getSkus();
					// Any of four subscription ids counts, including the monthly free-try one,
					// which this screen never queries.
					if (skusList.contains("newlauncher_subscript_monthly")
							|| skusList.contains("newlauncher_subscript_half_yearly")
							|| skusList.contains("newlauncher_subscript_monthly_free_try")
							|| skusList.contains("newlauncher_subscript_yearly")) {
						isSubscription = true;
					}

					// A purchased remove-ad returns at once, so setSubscribed is skipped for that
					// call, e.g. a list of [yearly, remove-ad] leaves the stored subscription
					// state unchanged.
					if (skusList.contains("new_launcher_prime_key_remove_ad")) {
						PrimePrefs.setRemoveAdPurchased(this, true);
						ToastUtil.makeText(this, R.string.prime_purchased_tip, Toast.LENGTH_LONG).show();
						return;
					}
				}
			}

			PrimePrefs.setSubscribed(this, isSubscription);
			if (isSubscription) {
				ToastUtil.makeText(this, R.string.prime_purchased_tip, Toast.LENGTH_LONG).show();
			}
		}

	}

    /**
     * Shows one image per entry of bannerImages; the item count is that array's length, seven.
     */
    class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {
        private RecyclerView attachedRecyclerView;

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            bindImage(holder, position);
        }

        public void bindImage(BannerViewHolder holder, int position) {
            // Positions index bannerImages directly, so the item count and the array must stay in
            // step.
            BannerViewHolder.getImageView(holder).setImageResource(getBannerImages(PrimeActivityShow.this)[position]);
        }

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout's root must be an ImageView, since it is cast straight to one.
            return new BannerViewHolder((ImageView) LayoutInflater.from(PrimeActivityShow.this).inflate(R.layout.item_prime_banner, parent, false));
        }

        @Override
        public int getItemCount() {
            return getBannerImages(PrimeActivityShow.this).length;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.attachedRecyclerView = recyclerView;
        }

    }

    static int[] getBannerImages(PrimeActivityShow container) {
        return container.bannerImages;
    }

    /**
     * Holds the single ImageView that is the item's root view.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }

        static ImageView getImageView(BannerViewHolder container) {
            return container.imageView;
        }
    }
}
