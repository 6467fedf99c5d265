// Stand-in for com.android.billingclient.api.BillingClient (Play Billing), with no store behind it: it connects, finds no
// product details and no purchases, and a purchase flow ends as cancelled. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, whereas Play Billing's builder keeps it to bind to the
        // store.
        return new Builder();
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            // The params are ignored, and build() does not ask for this call here, whereas Play
            // Billing's build() throws when pending purchases were not enabled.
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A BillingClient needs a PurchasesUpdatedListener.");
            }
            return new StoreLess(listener);
        }
    }

    private static final class StoreLess extends BillingClient {
        /** Status of an unfetched product that the store does not know. */
        private static final int PRODUCT_NOT_FOUND = 3;

        private final Handler main = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener purchasesListener;
        private boolean ready;

        StoreLess(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        private static BillingResult result(int code, String message) {
            return new BillingResult(code, message);
        }

        private BillingResult disconnected() {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            ready = true;
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) {
                return disconnected();
            }
            main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Purchase cancelled."), null));
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
            final BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
            main.post(() -> listener.onAcknowledgePurchaseResponse(r));
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
            final BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
            List<UnfetchedProduct> unfetched = new ArrayList<>();
            for (QueryProductDetailsParams.Product p : params.products) {
                unfetched.add(new UnfetchedProduct(p.productId, p.productType, PRODUCT_NOT_FOUND));
            }
            final QueryProductDetailsResult details =
                    new QueryProductDetailsResult(Collections.<ProductDetails>emptyList(), unfetched);
            main.post(() -> listener.onProductDetailsResponse(r, details));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
            final BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
            main.post(() -> listener.onQueryPurchasesResponse(r, Collections.<Purchase>emptyList()));
        }
    }
}
