/*
 * Wraps the Play Billing client for one-time in-app products and turns its callbacks into
 * overridable handler methods. init stores the product IDs and builds the client. start then
 * connects, and a successful setup sets connected, loads owned purchases and then fetches product
 * details into productInfo. launchPurchase uses those details to open the store flow. New or
 * restored purchases pass through verifyPurchase, handlePurchase and acknowledgePurchase, and
 * existingPurchases, shared by onPurchasesUpdated and queryPurchases, keeps a handled purchase
 * from being handled again. init must run first because every other method uses the lateinit
 * client.
 */
package com.bravotec.iap

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.bravotec.util.Log

/**
 * Subclasses override verifyPurchase and the handle methods; every handler defaults to an empty
 * body, so events a subclass does not override are dropped.
 */
open class IAPHandler : BillingClientStateListener, PurchasesUpdatedListener {

    private val TAG = "IAPHandler"
    private lateinit var billingClient: BillingClient
    /**
     * Set only by an OK result in onBillingSetupFinished and cleared on disconnect; launchPurchase
     * requires both this flag and billingClient.isReady.
     */
    private var connected = false

    /**
     * Filled by init; each call appends, so calling init twice repeats IDs in the details query.
     */
    private val skuList = ArrayList<String>()
    /**
     * Purchases already handled; only PURCHASED ones are added, so a pending purchase is reported
     * to handlePendingPurchase on every update that contains it.
     */
    private val existingPurchases = HashSet<Purchase>()

    /**
     * Maps product ID to details and is filled only by an OK queryItems callback, so it stays
     * empty until the connection is set up and prices and launches find nothing before then.
     */
    private val productInfo = HashMap<String, ProductDetails>()

    private var productIdForPurchase: String? = null

    /**
     * Acknowledges a purchase on a background thread if it hasn't been acknowledged yet.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        // Purchases already acknowledged, such as ones restored by queryPurchases on a later
        // start, send no request.
        if (purchase.isAcknowledged) return
        // The request is sent from a new thread; its callback picks handleAcknowledgeOk for OK and
        // handleAcknowledgeError for any other code.
        Thread {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            val acknowledgePurchaseParamsBuild = acknowledgePurchaseParams.build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParamsBuild) { billingResult: BillingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) handleAcknowledgeOk()
                else handleAcknowledgeError()
            }
        }.start()
    }

    /**
     * Gets the in-store currency for a item
     */
    fun getCurrency(productId: String): String? {
        // Null when the product was not fetched or has no one-time offer details.
        val details = productInfo[productId]
        val priceDetails = details?.oneTimePurchaseOfferDetails
        return priceDetails?.priceCurrencyCode
    }

    /**
     * Gets the in-store price of a item, formatted nicely with a currency symbol.
     */
    fun getPrice(productId: String): String? {
        // Same lookup as getCurrency, but returns the store's preformatted price string, or null
        // if the details are missing.
        val details = productInfo[productId]
        val priceDetails = details?.oneTimePurchaseOfferDetails
        return priceDetails?.formattedPrice
    }

    /**
     * Call this with all the product IDs you want to enable purchases for.
     * @param context The context used to build the billing client
     * @param skus Varargs: The product ids you want to enable purchases for.
     */
    fun init(context: Context, vararg skus: String) {
        // For example, init(ctx, "a", "b") leaves skuList as [a, b], which queryItems later
        // requests.
        for (p in skus) skuList.add(p)
        // Pending one-time purchases are allowed, which is why onPurchasesUpdated and
        // queryPurchases check purchaseState before calling handlePurchase.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        // This instance receives purchase updates; the client is only built here, and start opens
        // the connection.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases(pendingPurchasesParams)
            .setListener(this)
            .build()
    }

    /**
     * Launches the flow to purchase a product.
     * @param productId The identifier for the product, as set up in the in-app billing section of your play console.
     */
    fun launchPurchase(activity: Activity, productId: String) {
        Log.e(TAG, "launchPurchase: productId=$productId connected=$connected isReady=${billingClient.isReady} productInfo.keys=${productInfo.keys}")
        // Without a connection no purchase is attempted: start runs, and the caller must call
        // again once onBillingSetupFinished has loaded productInfo.
        if (!connected || !billingClient.isReady) {
            // Not connected yet: start the connection instead of purchasing.
            start()
        } else {
            val productDetails = productInfo[productId]
            // Details are null when queryItems has not returned yet, the ID was not passed to
            // init, or the store did not return it.
            if (productDetails != null) {
                val layout = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(layout))
                    .build()
                val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams)
                // This code only reports whether the flow opened, and the purchase result arrives
                // later in onPurchasesUpdated. OK goes to handlePurchaseOk and three known
                // failures get their own handlers. Any other code goes to handleBillingError with
                // the full result.
                when (responseCode.responseCode) {
                    BillingClient.BillingResponseCode.OK -> handlePurchaseOk(productId)
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> handleItemAlreadyOwned(productId)
                    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> handleUnavailableItem(productId)
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> handlePurchaseFailedBecauseServiceDisconnected(productId)
                    else -> handleBillingError(productId, responseCode)
                }
            } else {
                handleUnkonwnItem(productId)
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // Billing client stuff:
    // -------------------------------------------------------------------------------------------

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.e(TAG, "onBillingSetupFinished: responseCode=${billingResult.responseCode}")
        // On a non-OK setup result nothing is queried and connected stays false, so the next
        // launchPurchase calls start again.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            connected = true
            // Both queries are asynchronous, so owned purchases may be reported before or after
            // product details arrive.
            queryPurchases()
            queryItems()
        }
    }

    override fun onBillingServiceDisconnected() {
        // Only the flag is cleared; the reconnect comes from the next launchPurchase.
        connected = false
    }

    /**
     * Override this to perform verification of a purchase. Returning true here allows the purchase to continue to handlePurchase.
     */
    open fun verifyPurchase(purchase: Purchase): Boolean = true

    /**
     * Handles all updates to purchases reported by the billing client.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK result with a null list falls through to the final error branch.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Verification runs before the duplicate check, so a purchase already handled is
                // verified again on each update.
                if(verifyPurchase(purchase)){
                    // Duplicates are skipped without any handler call.
                    if (!existingPurchases.contains(purchase)) {
                        // handlePurchase runs first, then the purchase is recorded, then
                        // acknowledged. Anything not PURCHASED goes to handlePendingPurchase and
                        // is not recorded.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            handlePurchase(purchase, true)
                            existingPurchases.add(purchase)
                            acknowledgePurchase(purchase)
                        } else handlePendingPurchase(purchase)
                    }
                } else handleUnveryfiedPurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            handleUserCanceledPurchase()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            productIdForPurchase?.let { handleItemAlreadyOwned(it) }
        } else {
            // Every other response code ends here without the billing result, so this handler
            // cannot tell the codes apart.
            handlePurchaseUpdateError()
        }
    }

    fun queryItems() {
        // Builds one INAPP product entry per stored ID, in skuList order.
        val productList = skuList.map { sku ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.INAPP).build();
        }
        Log.e(TAG, "queryItems: querying ${skuList.size} products: $skuList")
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList)
        // If the store returns a but lists b as unfetched, b is logged below and only a is stored.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams.build()) { billingResult: BillingResult, queryResult: QueryProductDetailsResult ->
            Log.e(TAG, "queryItems: responseCode=${billingResult.responseCode} debugMessage=${billingResult.debugMessage}")
            val productDetailsList = queryResult.productDetailsList
            Log.e(TAG, "queryItems: fetched ${productDetailsList.size} products: ${productDetailsList.map { it.productId }}")
            // Log any unfetched products
            val unfetched = queryResult.unfetchedProductList
            if (unfetched.isNotEmpty()) {
                for (up in unfetched) {
                    Log.e(TAG, "queryItems: UNFETCHED product=${up.productId} type=${up.productType} statusCode=${up.statusCode}")
                }
            }
            // Details are stored only on OK; entries are added or replaced, never removed, so ones
            // from an earlier query remain.
            if(BillingClient.BillingResponseCode.OK==billingResult.responseCode){
                for (item in productDetailsList) {
                    productInfo[item.productId] = item
                }
            }
        }
    }

    fun start(){
        // Calling start while the client is ready does nothing; the setup result arrives in
        // onBillingSetupFinished.
        if(!billingClient.isReady) {
            Log.d("IAPHandler","billingClient.startConnection")
            billingClient.startConnection(this)
        }
    }

    fun stop(){
        // endConnection runs only on a ready client; connected is not changed here.
        if(billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    fun queryPurchases() {
        // Reports already-owned INAPP purchases through handlePurchase with inPurchaseFlow set to
        // false.
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult: BillingResult, purchases: List<Purchase> ->
            // Skip purchases that have already been registered:
            for (purchase in purchases) {
                // Unlike onPurchasesUpdated, this skips pending and already-handled purchases
                // before verification. The billingResult is never checked, and only the returned
                // list is used.
                if (!existingPurchases.contains(purchase) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (verifyPurchase(purchase)) {
                        handlePurchase(purchase, false)
                        existingPurchases.add(purchase)
                        acknowledgePurchase(purchase)
                    } else handleUnveryfiedPurchase(purchase)
                }
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // Event handlers:
    // -------------------------------------------------------------------------------------------

    /**
     * Gets called after the attempt to acknowledge a purchase succeeds
     */
    open fun handleAcknowledgeOk() {}

    /**
     * Gets called after the attempt to acknowledge a purchase returns an error
     */
    open fun handleAcknowledgeError() {}

    /**
     * Gets called if verifyPurchase fails
     */
    open fun handleUnveryfiedPurchase(purchase: Purchase) {}

    /**
     * Gets called when the item is purchased
     * @param inPurchaseFlow Whether this purchase was reported by a purchase update. If this is false then it has been loaded from a query of existing purchases.
     */
    open fun handlePurchase(purchase: Purchase, inPurchaseFlow: Boolean) {}

    /**
     * Gets called when a product purchase is pending, waiting at the store to confirm it
     */
    open fun handlePendingPurchase(purchase: Purchase) {}

    /**
     * Gets called when a product in the list couldn't be found.
     */
    open fun handleUnkonwnItem(productId: String) {}

    /**
     * Gets called when a product is not available for purchase.
     */
    open fun handleUnavailableItem(productId: String) {}

    /**
     * Gets called when the purchase fails because the user has already purchased the item
     */
    open fun handleItemAlreadyOwned(productId: String) {}

    /**
     * Gets called when the purchase flow has been launched successfully
     */
    open fun handlePurchaseOk(productId: String) {}

    /**
     * Gets called when launching the purchase flow fails because the service is disconnected
     */
    open fun handlePurchaseFailedBecauseServiceDisconnected(productId: String) {}

    /**
     * Gets called when the user cancels the purchase.
     */
    open fun handleUserCanceledPurchase() {}

    /**
     * Gets called when launching the purchase flow returns an error not handled by the other handlers
     */
    open fun handleBillingError(productId: String, responseCode: BillingResult) {}
    /**
     * Gets called when a purchase update returns an error.
     */
    open fun handlePurchaseUpdateError() {}
}
