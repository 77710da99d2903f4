/*
 * Adapts the Google Play Billing client to the BillingService interface for subscriptions, turning
 * SDK callbacks into Result values and BillingState changes. One lazily built BillingClient serves
 * every call; connect starts it, and billingStateListener maps setup outcomes onto the shared
 * state field. A purchase runs launchBillingFlow, then a fresh SKU query, the launch,
 * purchasesUpdatedListener and acknowledgement, and its result goes to the stored launch listener.
 * queryPurchases and querySkuDetails each keep their listener in a field, so a newer call replaces
 * the listener that an earlier pending response would report to. Price and currency are copied
 * from the matching SkuDetails onto the returned purchases.
 */
package app.billing2

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.normedex.lib.utils.Log
import app.billing2.BillingService.BillingState
import app.billing2.BillingService.DomainPurchase
import app.billing2.BillingService.Result
import app.billing2.BillingService.SkuDetails2
import app.billing2.BillingService.StatusCallback

/**
 * The activity is kept until destroy: its application context builds the BillingClient, and the
 * Activity itself is passed when a purchase flow is launched.
 */
class GooglePlayBilling(activity: Activity) : BillingService {

    // Google IAB SDK object mapper
    class SkuMapper {
        /**
         * Copies only the product ID, price in micros, currency code and raw JSON; no other
         * SkuDetails fields reach the domain model.
         */
        fun toSkuModel(sdkObj: SkuDetails): SkuDetails2 {
            return SkuDetails2(
                iabProductId = sdkObj.sku,
                priceAmountMicros = sdkObj.priceAmountMicros,
                priceCurrencyCode = sdkObj.priceCurrencyCode,
                originalJson = sdkObj.originalJson
            )
        }
    }

    // Google IAB SDK object mapper
    class PurchaseMapper {
        /**
         * Maps one Purchase to a DomainPurchase without price fields; applyPriceInfo or
         * applyPriceInfoFrom fills those in afterwards from SkuDetails.
         */
        fun toPurchaseModel(sdkObj: Purchase): DomainPurchase {
            return DomainPurchase(
                iabProductId = sdkObj.getFirstSku(),
                packageName = sdkObj.packageName,
                purchaseTime = sdkObj.purchaseTime,
                purchaseState = sdkObj.purchaseState,
                purchaseToken = sdkObj.purchaseToken,
                autoRenewing = sdkObj.isAutoRenewing,
                orderId = sdkObj.orderId,
                originalJson = sdkObj.originalJson
            )
        }
    }

    /**
     * Set by connect and cleared by destroy; changeState invokes it with each new state unless
     * asked not to.
     */
    private var stateListener: ((BillingState) -> Unit)? = null
    /**
     * This field and the next two hold only the latest caller's listener, and asynchronous SDK
     * responses are delivered to whichever listener is stored when they arrive.
     */
    private var skuListener: ((Result<ArrayList<SkuDetails2>>) -> Unit)? = null
    private var purchaseQueryListener: ((Result<ArrayList<DomainPurchase>>) -> Unit)? = null
    /**
     * Set by startBillingFlow; every outcome of a purchase update and of acknowledgement is
     * reported through it.
     */
    private var launchFlowListener: ((Result<DomainPurchase>) -> Unit)? = null
    private var sdkLogListener: StatusCallback? = null
    /**
     * Starts as Loading. While it is Connecting or Error, billingStateListener ignores both
     * setup-finished and disconnect events.
     */
    private var state: BillingState = BillingState.Loading
    private var activity: Activity? = activity
    private val skuMapper = SkuMapper()
    private val purchaseMapper = PurchaseMapper()
    private var billingClient: BillingClient? = null
    /**
     * Replaced by the last successful SKU query in onSkuDetailsResponse; querySkuDetails answers
     * from it without a new query when the sizes match.
     */
    private var cachedSkuDetails: ArrayList<SkuDetails>? = arrayListOf()
    /**
     * The SkuDetails most recently sent to launchBillingFlow; onPurchasesUpdated matches the
     * returned purchase against its sku and takes its price from it.
     */
    private var launchedSkuDetails: SkuDetails? = null

    private val billingStateListener: BillingClientStateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            // Disconnects are only logged in Connecting or Error. In every other state the state
            // becomes Disconnected and the state listener is notified.
            when (state) {
                BillingState.Connecting, BillingState.Error -> {
                    Log.error(TAG, "onBillingServiceDisconnected but do not thing, cause by state is $state")
                    return
                }
                else -> {
                    changeState(BillingState.Disconnected)
                }
            }
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // Setup results are dropped in Connecting or Error. destroy sets Connecting, so a
            // connection that finishes after destroy changes nothing.
            when (state) {
                BillingState.Connecting, BillingState.Error -> {
                    Log.error(TAG, "onBillingSetupFinished but do not thing, cause by state is $state")
                    return
                }
                else -> {
                    // OK gives Ready and BILLING_UNAVAILABLE gives Error. Any other code goes
                    // through onBillingServiceDisconnected, which sets Disconnected, because the
                    // state was already checked not to be Connecting or Error.
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            Log.info(TAG, " onBillingSetupFinished ")
                            changeState(BillingState.Ready)
                        }
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            Log.error(TAG, " onBillingSetupFinished but response code is not ok, responseCode = BILLING_UNAVAILABLE, debugMessage = ${billingResult.debugMessage}")
                            changeState(BillingState.Error)
                        }
                        else -> {
                            Log.error(TAG, " onBillingSetupFinished but response code is not ok, responseCode = ${billingResult.responseCode}, debugMessage = ${billingResult.debugMessage}")
                            onBillingServiceDisconnected()
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapter that passes querySkuDetails responses to onSkuDetailsResponse.
     */
    private val skuDetailsListener = SkuDetailsResponseListener { billingResult, skuDetailsList ->
        onSkuDetailsResponse(billingResult, skuDetailsList)
    }

    /**
     * Receives the results of queryPurchasesAsync for subscriptions, which are the current
     * purchases, and hands them to onPurchaseHistoryResponse.
     */
    private var purchasesListener = PurchasesResponseListener { billingResult, purchaseList ->
        onPurchaseHistoryResponse(billingResult, purchaseList)
    }

    /**
     * Registered on the BillingClient when it is built, so every result of a launched purchase
     * flow arrives here.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchaseList ->
        onPurchasesUpdatedResult(billingResult, purchaseList)
    }

    /**
     * With maxRetryCount 1, an acknowledgement that fails with DEVELOPER_ERROR is sent once more.
     * If that also fails, retryCount becomes 1, and retryAcknowledge sees 1 >= 1 and reports code
     * 2010.
     */
    private var maxRetryCount = 1
    private var retryCount = 0

    /**
     * Shared body of launchBillingFlow. It fails at once without an activity; otherwise it
     * re-queries the single product so that the launch uses current SkuDetails.
     */
    private fun startBillingFlow(
        iabProductId: String,
        oldPurchase: DomainPurchase?,
        skuReplacementMode: Int,
        launchBillingFlowListener: ((Result<DomainPurchase>) -> Unit)
    ) {
        val activity = this.activity
        // After destroy the activity is null, so the flow reports code 2001 instead of touching
        // the BillingClient.
        if (activity == null) {
            launchBillingFlowListener.invoke(
                error(2001, "讀取商品異常，請退出後再試。\n錯誤代碼 : 2001")
            )
            return
        }
        // The purchase result arrives in purchasesUpdatedListener.
        this.launchFlowListener = launchBillingFlowListener
        // Just to query sku details from google again
        val skuList = arrayListOf<String>()
        skuList.add(iabProductId)
        // Builds a one-element SUBS query, so the product must be a subscription for it to be
        // found.
        val skuQueryParam = buildSkuParams(skuList)
        // The local activity captured here is passed on, so the launch still gets a non-null
        // Activity even if destroy clears the field before the query returns.
        getBillingClient().querySkuDetailsAsync(skuQueryParam) { billingResult, skuDetailsList ->
            onSkuDetailsForPurchase(
                iabProductId,
                launchBillingFlowListener,
                oldPurchase,
                skuReplacementMode,
                activity,
                billingResult,
                skuDetailsList
            )
        }
    }

    /**
     * Handles the SKU query made for a purchase. A non-OK query gives 2002, and an OK query
     * without the requested product gives 2003; both go to the caller's listener directly.
     */
    private fun onSkuDetailsForPurchase(
        iabProductId: String,
        launchBillingFlowListener: ((Result<DomainPurchase>) -> Unit),
        oldPurchase: DomainPurchase?,
        skuReplacementMode: Int,
        activity: Activity,
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val skuDetails = findSkuDetails(skuDetailsList, iabProductId)
            if (skuDetails != null) {
                val builder = BillingFlowParams.newBuilder()
                // With an old purchase, its token and the given proration mode turn the launch
                // into a replacement of that subscription; without one it is a plain new purchase.
                if (oldPurchase != null) {
                    // An existing subscription is replaced, launch the upgrade/downgrade flow.
                    builder.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldSkuPurchaseToken(oldPurchase.purchaseToken)
                            .setReplaceSkusProrationMode(skuReplacementMode)
                            .build()
                    )
                }
                builder.setSkuDetails(skuDetails)
                val billingFlowParams = builder.build()
                // Must be set before launching, because onPurchasesUpdated reads it to find and
                // price the purchase.
                launchedSkuDetails = skuDetails
                // The launch result is not read here; success or failure arrives later through
                // purchasesUpdatedListener.
                getBillingClient().launchBillingFlow(activity, billingFlowParams)
            } else {
                launchBillingFlowListener.invoke(
                    error(2003, "Google Play 商店購買失敗 ! 查無此商品，請確認您的 App 版本已更新至最新版，重新進入 App 後再試。\n錯誤代碼 : 2003")
                )
            }
        } else {
            launchBillingFlowListener.invoke(
                error(2002, "Google Play 商店購買失敗 ! \n查無此商品，請確認您的版本已更新至最新版後再試。\n錯誤代碼 : ${billingResult.responseCode}")
            )
        }
    }

    /**
     * Runs only for an OK purchase update. It checks in order: an empty or null list gives 2007,
     * no launched SkuDetails gives 2008, and no matching purchase gives 2009.
     */
    private fun onPurchasesUpdated(purchaseList: MutableList<Purchase>?) {
        if (purchaseList.isNullOrEmpty()) {
            launchFlowListener?.invoke(
                error(2007, "Google Play 商店購買失敗 ! \n錯誤代碼 : 2007")
            )
            return
        }
        val skuDetails = launchedSkuDetails
        if (skuDetails == null) {
            launchFlowListener?.invoke(
                error(2008, "Google Play 商店購買失敗 ! \n錯誤代碼 : 2008")
            )
            return
        }
        // 根據 SkuDetails 撈出 Purchase
        val purchase = purchaseList.firstOrNull { purchase ->
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED && skuDetails.sku == purchase.getFirstSku()
        }
        // Only a purchase in state PURCHASED whose first SKU equals the launched sku counts, so a
        // pending purchase, or one for another product, ends here with 2009.
        if (purchase == null) {
            launchFlowListener?.invoke(
                error(2009, "Google Play 商店購買失敗 ! \n錯誤代碼 : 2009")
            )
            return
        }
        // An already acknowledged purchase is reported at once with the launched price. Otherwise
        // success is reported only from the acknowledgement callback.
        if (purchase.isAcknowledged) {
            val purchaseObj = purchaseMapper.toPurchaseModel(purchase)
            val purchaseObjWithPrize = purchaseObj.applyPriceInfo(skuDetails)
            // Already Acknowledged
            launchFlowListener?.invoke(
                success(purchaseObjWithPrize)
            )
        } else {
            // Not Acknowledged Yet, send request to confirm
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            getBillingClient().acknowledgePurchase(acknowledgePurchaseParams) {
                onAcknowledgeResult(purchase, skuDetails, it)
            }
        }
    }

    /**
     * OK reports the priced purchase. DEVELOPER_ERROR enters the retry path, and any other code
     * reports 2010 with no retry.
     */
    private fun onAcknowledgeResult(purchase: Purchase, skuDetails: SkuDetails, it: BillingResult) {
        when (val responseCode = it.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val purchaseObj = purchaseMapper.toPurchaseModel(purchase)
                val purchaseObjWithPrize = purchaseObj.applyPriceInfo(skuDetails)
                Log.debug(TAG, " [launchBillingFlow] onGoogleLaunchIabResponseOk onAcknowledgePurchaseResponse ok, ")
                launchFlowListener?.invoke(
                    success(purchaseObjWithPrize)
                )
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.error(TAG, " [launchBillingFlow] onGoogleLaunchIabResponseOk onAcknowledgePurchaseResponse response error code ($responseCode), unknown ")
                // Reset so that every acknowledgement starts with a full retry budget, whatever an
                // earlier sequence left behind.
                retryCount = 0
                retryAcknowledge(it, purchase, skuDetails)
            }
            else -> {
                Log.error(TAG, " [launchBillingFlow] onGoogleLaunchIabResponseOk onAcknowledgePurchaseResponse response error code ($responseCode), unknown ")
                launchFlowListener?.invoke(
                    error(2010, "Google Play 商店購買失敗 !" + it.responseCode)
                )
            }
        }
    }

    /**
     * Handles queryPurchases results. An OK response with purchases leads to a second query for
     * their SkuDetails, and the listener is answered only after that.
     */
    private fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        googleIabPurchaseList: MutableList<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.debug(TAG, "queryPurchaseAsync : BillingClient.BillingResponseCode.OK, googleIabPurchaseList = $googleIabPurchaseList")
            // An empty result reports code 1001 rather than a success with an empty list.
            if (googleIabPurchaseList.isNullOrEmpty()) {
                purchaseQueryListener?.invoke(
                    error(1001, "目前無任何訂閱中商品記錄")
                )
            } else {
                val domainModelPurchaseList = googleIabPurchaseList.toPurchaseModels()
                if (domainModelPurchaseList.isNullOrEmpty()) {
                    Log.error(TAG, " queryPurchaseAsync BillingResponseCode.OK but domainModelPurchaseList.isNullOrEmpty ")
                    purchaseQueryListener?.invoke(
                        error(1001, "目前無任何訂閱中商品記錄")
                    )
                } else {
                    // The listener is answered in onPurchaseSkuDetailsResult once prices are
                    // known.
                    querySkuDetailsForPurchases(domainModelPurchaseList)
                }
            }
        } else {
            Log.error(TAG, "queryPurchaseAsync error :  ${billingResult.responseCode}, ${billingResult.debugMessage}")
            // Here the failure code is the raw SDK response code, not one of this class's own
            // codes.
            purchaseQueryListener?.invoke(
                error(billingResult.responseCode, "目前無任何訂閱中商品記錄，\n代碼 : ${billingResult.responseCode}")
            )
        }
    }

    /**
     * Every update first reports the launched sku, or "unknown" if none was launched, together
     * with the response code to sdkLogListener. Non-OK codes then map to 2004–2006, and 2099
     * covers all others.
     */
    private fun onPurchasesUpdatedResult(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        sdkLogListener?.onResult(launchedSkuDetails?.sku ?: "unknown", billingResult.responseCode)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                onPurchasesUpdated(purchaseList)
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                launchFlowListener?.invoke(
                    error(2004, "Google Play 商店購買失敗 ! \n錯誤代碼 : ${billingResult.responseCode}")
                )
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                launchFlowListener?.invoke(
                    error(2005, "Google Play 商店購買失敗 ! \n錯誤代碼 : ${billingResult.responseCode}")
                )
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                launchFlowListener?.invoke(
                    error(2006, "Google Play 商店購買失敗 ! \n錯誤代碼 : ${billingResult.responseCode}")
                )
            }
            else -> {
                launchFlowListener?.invoke(
                    error(2099, "Google Play 商店購買失敗 ! \n錯誤代碼 :  ${billingResult.responseCode}")
                )
            }
        }
    }

    /**
     * Requests details for all purchased SKU IDs in one SUBS query; the purchase list is carried
     * into the callback to be priced.
     */
    private fun querySkuDetailsForPurchases(domainModelPurchaseList: ArrayList<DomainPurchase>) {
        val skuIdList = domainModelPurchaseList.toSkuIds()
        val skuQueryParams = buildSkuParams(skuIdList)
        getBillingClient().querySkuDetailsAsync(skuQueryParams) { billingResult, skuDetailsList ->
            onPurchaseSkuDetailsResult(domainModelPurchaseList, billingResult, skuDetailsList)
        }
    }

    /**
     * An OK response with no details fails the whole query with 1010. When details exist, a
     * purchase with no matching detail is still returned, only without price fields.
     */
    private fun onPurchaseSkuDetailsResult(
        domainModelPurchaseList: ArrayList<DomainPurchase>,
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (skuDetailsList.isNullOrEmpty()) {
                    purchaseQueryListener?.invoke(
                        error(1010, "Google Play 商店異常，無法取得商品清單，請稍候再試，\n錯誤代碼 : ${billingResult.responseCode}")
                    )
                } else {
                    // 加上 Sku detail
                    val finalResult = applyPriceInfoToAll(domainModelPurchaseList, skuDetailsList)
                    purchaseQueryListener?.invoke(
                        success(finalResult)
                    )
                }
            }
            else -> {
                purchaseQueryListener?.invoke(
                    error(billingResult.responseCode, "Google Play 商店異常，無法取得商品清單，請稍候再試，\n錯誤代碼 : ${billingResult.responseCode}")
                )
            }
        }
    }

    /**
     * Handles querySkuDetails responses. An OK but empty list gives 1001; otherwise the cache is
     * replaced before mapping, and any other code is passed through as the failure code.
     */
    private fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (skuDetailsList.isNullOrEmpty()) {
                    Log.error(TAG, " querySkuDetailsAsync BillingResponseCode.OK but skuDetailsList.isNullOrEmpty ")
                    skuListener?.invoke(
                        error(1001, "無法取得商品清單，請稍候再試，\n錯誤代碼 : 1001")
                    )
                } else {
                    // Copied into a new ArrayList so the cache holds its own list instead of the
                    // SDK's.
                    cachedSkuDetails = ArrayList(skuDetailsList)
                    val domainModelSkuList = skuDetailsList.toSkuModels()
                    if (domainModelSkuList.isNullOrEmpty()) {
                        Log.error(TAG, " querySkuDetailsAsync BillingResponseCode.OK but domainModelSkuList.isNullOrEmpty ")
                        skuListener?.invoke(
                            error(1001, "無法取得商品清單，請稍候再試，\n錯誤代碼 : 1001")
                        )
                    } else {
                        skuListener?.invoke(
                            success(domainModelSkuList)
                        )
                    }
                }
            }
            else -> {
                skuListener?.invoke(error(billingResult.responseCode, "Google Play 商店異常，無法取得商品清單，請稍候再試，\n錯誤代碼 : ${billingResult.responseCode}"))
            }
        }
    }

    /**
     * Called only on acknowledgement failure. Once retryCount reaches maxRetryCount the counter is
     * reset and 2010 is reported; otherwise the same token is acknowledged again.
     */
    private fun retryAcknowledge(result: BillingResult, purchase: Purchase, skuDetails: SkuDetails) {
        if (retryCount >= maxRetryCount) {
            retryCount = 0
            launchFlowListener?.invoke(
                error(2010, "Google Play 商店購買成功，但 Google Play 發生驗證異常，請至 Google Play 檢查是否有重覆訂閱的項目，謝謝，\n代碼 : ${result.responseCode}")
            )
        } else {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            getBillingClient().acknowledgePurchase(acknowledgePurchaseParams) {
                onRetryAcknowledgeResult(purchase, skuDetails, it)
            }
        }
    }

    /**
     * Unlike the first attempt, every non-OK code here counts as a failed retry. It increments
     * retryCount and returns to retryAcknowledge, which decides whether to stop.
     */
    private fun onRetryAcknowledgeResult(purchase: Purchase, skuDetails: SkuDetails, it: BillingResult) {
        when (val responseCode = it.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val purchaseObj = purchaseMapper.toPurchaseModel(purchase)
                val purchaseObjWithPrize = purchaseObj.applyPriceInfo(skuDetails)
                Log.debug(TAG, " [launchBillingFlow] onGoogleLaunchIabResponseOk onAcknowledgePurchaseResponse ok, ")
                // Reset on success so that the next purchase starts counting from zero.
                retryCount = 0
                launchFlowListener?.invoke(
                    success(purchaseObjWithPrize)
                )
            }
            else -> {
                retryCount++
                Log.error(TAG, " [launchBillingFlow] onGoogleLaunchIabResponseOk onAcknowledgePurchaseResponse response error code ($responseCode), unknown ")
                retryAcknowledge(it, purchase, skuDetails)
            }
        }
    }

    /**
     * Maps in order, one model per SkuDetails, so the result has the same size as the input.
     */
    private fun List<SkuDetails>.toSkuModels(): ArrayList<SkuDetails2> {
        val allSkuDetails2 = arrayListOf<SkuDetails2>()
        this.forEach {
            allSkuDetails2.add(skuMapper.toSkuModel(it))
        }
        return allSkuDetails2
    }

    /**
     * Logs the value and wraps it; the type parameter follows the argument, so one helper serves
     * every listener.
     */
    private fun <SUCCESS_OBJ> success(result: SUCCESS_OBJ): Result.Success<SUCCESS_OBJ> {
        Log.info(TAG, " success ($result)")
        return Result.Success(result)
    }

    /**
     * Records the state before notifying, so a listener that reads state back sees the new value.
     * destroy passes false to change state silently.
     */
    private fun changeState(newState: BillingState, shouldNotice: Boolean = true) {
        state = newState
        Log.warn(TAG, " changeState $newState")
        if (shouldNotice) {
            stateListener?.invoke(state)
        }
    }

    /**
     * Maps in order, one DomainPurchase per Purchase, so a non-empty input gives a non-empty
     * result.
     */
    private fun List<Purchase>.toPurchaseModels(): ArrayList<DomainPurchase> {
        val allSubscribedSkuDetais = arrayListOf<DomainPurchase>()
        this.forEach {
            allSubscribedSkuDetais.add(purchaseMapper.toPurchaseModel(it))
        }
        return allSubscribedSkuDetais
    }

    /**
     * Always sets type SUBS, so every query built here returns subscription products only.
     */
    private fun buildSkuParams(skuIdList: ArrayList<String>): SkuDetailsParams {
        return SkuDetailsParams
            .newBuilder()
            .setSkusList(skuIdList)
            .setType(BillingClient.SkuType.SUBS)
            .build()
    }

    /**
     * The result type is inferred from the listener that receives it, so the same helper builds
     * failures for SKU lists, purchase lists and single purchases.
     */
    private fun <ERROR> error(errorCode: Int, message: String): Result.Failure<ERROR> {
        Log.info(TAG, " error ($errorCode, $message")
        return Result.Failure(errorCode, message)
    }

    /**
     * Mutates the receiver and returns the same instance, so the mapped object and the returned
     * one are identical.
     */
    private fun DomainPurchase.applyPriceInfo(skuDetails: SkuDetails): DomainPurchase {
        this.priceAmountMicros = skuDetails.priceAmountMicros
        this.priceCurrencyCode = skuDetails.priceCurrencyCode
        return this
    }

    /**
     * Looks up the detail whose sku equals iabProductId. A null or empty list, or no match, leaves
     * the receiver unchanged.
     */
    private fun DomainPurchase.applyPriceInfoFrom(skuDetailsList: MutableList<SkuDetails>?): DomainPurchase {
        if (skuDetailsList.isNullOrEmpty()) {
            return this
        }
        val skuDetail = skuDetailsList.firstOrNull {
            it.sku == this.iabProductId
        }
        if (skuDetail == null) {
            return this
        }
        this.priceAmountMicros = skuDetail.priceAmountMicros
        this.priceCurrencyCode = skuDetail.priceCurrencyCode
        return this
    }

    /**
     * Prices each purchase in place and returns the same list object, not a copy.
     */
    private fun applyPriceInfoToAll(
        domainModelPurchaseList: ArrayList<DomainPurchase>,
        skuDetailsList: MutableList<SkuDetails>
    ): ArrayList<DomainPurchase> {
        domainModelPurchaseList.forEach { it.applyPriceInfoFrom(skuDetailsList) }
        return domainModelPurchaseList
    }

    /**
     * Returns the first detail with the given sku, or null for a null or empty list or when none
     * matches.
     */
    private fun findSkuDetails(skuDetailsList: MutableList<SkuDetails>?, iabProductId: String): SkuDetails? {
        if (skuDetailsList.isNullOrEmpty()) {
            return null
        }
        return skuDetailsList.firstOrNull {
            it.sku == iabProductId
        }
    }

    /**
     * Creates the client on first use with the purchase update listener attached and pending
     * purchases enabled. That first call requires the activity to be set, and later calls reuse
     * the same client even after destroy.
     */
    private fun getBillingClient(): BillingClient {
        if (billingClient == null) {
            val billingClient1 = BillingClient.newBuilder(activity!!.applicationContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
            billingClient = billingClient1
        }
        return billingClient!!
    }

    /**
     * Keeps the purchases' order and keeps duplicates, one ID per purchase.
     */
    private fun List<DomainPurchase>.toSkuIds(): ArrayList<String> {
        val skuIdList = arrayListOf<String>()
        for (pushUp in this) {
            skuIdList.add(pushUp.iabProductId)
        }
        return skuIdList
    }

    /**
     * Checks subscription support on the client. A non-OK answer also sets state Error and
     * notifies, after which billingStateListener ignores later connection events.
     */
    override fun isSupported(): Boolean {
        val featureResult = getBillingClient().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val code = featureResult.responseCode
        return when (code) {
            BillingClient.BillingResponseCode.OK -> {
                Log.info(TAG, " isFeatureSupported SUBSCRIPTIONS , response code = $code = BillingClient.BillingResponseCode.OK")
                true
            }
            else -> {
                changeState(BillingState.Error)
                Log.error(TAG, "isSubscriptionsSupported() got an error response: $code")
                false
            }
        }
    }

    /**
     * Stores the listener and queries current subscription purchases; the answer arrives through
     * purchasesListener.
     */
    override fun queryPurchases(queryPurchaseListener: (Result<ArrayList<DomainPurchase>>) -> Unit) {
        this.purchaseQueryListener = queryPurchaseListener
        Log.debug(TAG, " queryPurchaseAsync start")
        getBillingClient().queryPurchasesAsync(BillingClient.SkuType.SUBS, purchasesListener)
    }

    override fun querySkuDetails(iabProductIds: ArrayList<String>, skuListener: (Result<ArrayList<SkuDetails2>>) -> Unit) {
        // The cache is used when it is non-empty and holds as many entries as IDs requested. For
        // example, 3 IDs against 3 cached details return the cached models at once, and 2 IDs
        // trigger a new query.
        if (!cachedSkuDetails.isNullOrEmpty() && iabProductIds.size == cachedSkuDetails?.size) {
            val skuModels = cachedSkuDetails?.toSkuModels()
            if (!skuModels.isNullOrEmpty()) {
                skuListener.invoke(success(skuModels))
                return
            }
        }
        this.skuListener = skuListener
        val skuParams = buildSkuParams(iabProductIds)
        getBillingClient().querySkuDetailsAsync(skuParams, skuDetailsListener)
    }

    /**
     * Clears the activity and the state, SKU and purchase listeners, then sets Connecting
     * silently, so later connection callbacks are ignored.
     */
    override fun destroy() {
        activity = null
        stateListener = null
        skuListener = null
        purchaseQueryListener = null
        changeState(BillingState.Connecting, false)
    }

    /**
     * The listener is stored before starting, so the setup result can reach it through
     * changeState.
     */
    override fun connect(stateListener: (BillingState) -> Unit) {
        this.stateListener = stateListener
        getBillingClient().startConnection(billingStateListener)
    }

    /**
     * Purchase results reach the listener asynchronously, through either the SKU query callback or
     * the purchase update path.
     */
    override fun launchBillingFlow(
        iabProductId: String,
        oldPurchase: DomainPurchase?,
        skuReplacementMode: Int,
        launchBillingFlowListener: (Result<DomainPurchase>) -> Unit
    ) {
        startBillingFlow(iabProductId, oldPurchase, skuReplacementMode, launchBillingFlowListener)
    }

    /**
     * Only registers the status callback used in onPurchasesUpdatedResult.
     */
    override fun setPurchaseLogListener(onSdkLogEventListener: StatusCallback) {
        sdkLogListener = onSdkLogEventListener
    }

    /**
     * May build the client on first call, so the activity must still be set then.
     */
    override fun isReady(): Boolean {
        return getBillingClient().isReady
    }

    companion object {
        /**
         * Log tag used by every message in this class.
         */
        private const val TAG = "BillingSdk"
    }
}
