/*
 * Drives a Play billing client for one activity: it connects on demand, looks up products, opens
 * the purchase screen, acknowledges purchases and passes them to a listener. The constructor
 * builds the client with this object as its purchase listener. Once connected, it tells the
 * listener that setup is finished and loads the purchases already owned. Every request goes
 * through whenConnected, which runs the request at once on a ready client or opens a connection
 * first. Purchases from a finished flow and from the start-up query both pass through
 * handlePurchases. Purchase attempts that fail are reported as a broadcast, not as a return value.
 */
package billing;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The page's connection to the store (Play billing library): prices, purchases and the purchase flow. */
public class BillingManager implements PurchasesUpdatedListener {
    private static final int OK = BillingClient.BillingResponseCode.OK;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        /** Every purchase the store reports, from a finished purchase flow or the owned list at start. */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient client;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Setting this object as the listener routes the result of every launched purchase flow to
        // onPurchasesUpdated.
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        whenConnected(() -> {
            listener.onBillingClientSetupFinished();
            queryPurchases();
        }, false);
    }

    /** Runs the request on a connected client; a purchase that cannot reach the store is reported as failed. */
    private void whenConnected(Runnable request, boolean purchase) {
        // Each call made while the client is not ready starts its own connection. The request runs
        // only if setup answers OK. A failed non-purchase request is dropped without notice, and
        // onBillingServiceDisconnected does nothing, so the next request reconnects through
        // isReady.
        if (client.isReady()) {
            request.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == OK) {
                    request.run();
                } else if (purchase) {
                    sendPurchaseFail();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void sendPurchaseFail() {
        // The action is the activity's class name followed by a fixed suffix. setPackage keeps
        // delivery inside this app, so a receiver must register for that exact combined string to
        // hear about the failure.
        activity.sendBroadcast(new Intent(activity.getClass().getName() + "com.nu.launcher.SEND_PURCHASE_FAIL_INTENT")
                .setPackage(activity.getPackageName()));
    }

    /**
     * initiatePurchaseFlow uses this to choose between the product-details path and the older
     * sku-details path.
     */
    public boolean areProductDetailsSupported() {
        return client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == OK;
    }

    /** One query per product type, as the store takes no mixed list; each answer goes to the listener. */
    public void queryProductDetailsAsync(List<String> inAppIds, List<String> subsIds, ProductDetailsResponseListener l) {
        whenConnected(() -> {
            queryProductDetails(BillingClient.ProductType.INAPP, inAppIds, l);
            queryProductDetails(BillingClient.ProductType.SUBS, subsIds, l);
        }, false);
    }

    private void queryProductDetails(String type, List<String> ids, ProductDetailsResponseListener l) {
        // Skipping an empty list lets a caller ask for a single product type by passing an empty
        // list for the other. The listener is then called once instead of twice.
        if (ids.isEmpty()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), l);
    }

    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener l) {
        // This is the older lookup, used by initiatePurchaseFlow only when product details are not
        // supported.
        whenConnected(() -> client.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build(), l), false);
    }

    /** Looks the product up, then opens the store's purchase screen for it. */
    public void initiatePurchaseFlow(String productId, String productType) {
        List<String> ids = Collections.singletonList(productId);
        whenConnected(() -> {
            if (areProductDetailsSupported()) {
                boolean subs = BillingClient.ProductType.SUBS.equals(productType);
                // The id goes into the list for its own type, and the other list is empty, so
                // exactly one query runs. For example, productType "subs" gives inAppIds = [] and
                // subsIds = [productId].
                queryProductDetailsAsync(subs ? Collections.emptyList() : ids, subs ? ids : Collections.emptyList(), (result, details) -> {
                    // A failed lookup, or an empty answer for an unknown id, is reported through
                    // the failure broadcast, and no purchase screen opens.
                    if (result.getResponseCode() != OK || details.isEmpty()) {
                        sendPurchaseFail();
                        return;
                    }
                    ProductDetails product = details.get(0);
                    BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(product);
                    if (subs) {
                        // A subscription purchase needs an offer token; the token of the first
                        // offer listed is used.
                        params.setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken());
                    }
                    launch(BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params.build())).build());
                });
            } else {
                querySkuDetailsAsync(productType, ids, (result, skus) -> {
                    if (result.getResponseCode() != OK || skus == null || skus.isEmpty()) {
                        sendPurchaseFail();
                        return;
                    }
                    launch(BillingFlowParams.newBuilder().setSkuDetails(skus.get(0)).build());
                });
            }
        }, true);
    }

    private void launch(BillingFlowParams params) {
        // runOnUiThread makes sure the purchase screen is launched on the UI thread, whatever
        // thread the details callback ran on.
        activity.runOnUiThread(() -> client.launchBillingFlow(activity, params));
    }

    /** The owned in-app products and subscriptions together, so one answer tells the whole state. */
    private void queryPurchases() {
        // The subscription query starts inside the in-app callback, so both answers are at hand
        // together. If either answer is not OK, nothing is reported, and the listener never gets a
        // partial list at start-up.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (inAppResult, inApp) -> client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                        (subsResult, subs) -> {
                            if (inAppResult.getResponseCode() == OK && subsResult.getResponseCode() == OK) {
                                List<Purchase> all = new ArrayList<>(inApp);
                                all.addAll(subs);
                                handlePurchases(all);
                            }
                        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed flow, or a null list, reports nothing to the listener.
        if (result.getResponseCode() == OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    /** Acknowledges new purchases (the store refunds unacknowledged ones), then reports them all. */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Only completed purchases that are not yet acknowledged are acknowledged here;
            // pending ones are skipped. The result of the acknowledgement is ignored.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
            }
        }
        // The listener receives the whole list, including pending and already acknowledged
        // purchases, and must check each purchase's state itself.
        listener.onPurchasesUpdated(purchases);
    }

    public void destroy() {
        // Ends the client's connection to the store.
        client.endConnection();
    }
}
