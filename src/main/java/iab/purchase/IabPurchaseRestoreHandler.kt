/*
 * Restores Google Play subscription purchases on the server one at a time. startRestore queries
 * the billing client, copies the purchases into a queue and calls loadNext. loadNext pops one
 * purchase, checks it, acknowledges it and, if it matches a PurchaseItem not in state "R", sends a
 * PurchaseRecord through IabPurchaseApi. Every outcome (skip, failed acknowledgement, network
 * error, server failure or success) ends by calling loadNext again, so the queue drains in order
 * with at most one request in flight. The run ends with onRestored or onError on the listener that
 * startRestore stores, so startRestore must be called before anything else.
 */
package iab.purchase

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.normedex.lib.utils.Log
import account.AccountManager
import app.billing.PurchaseRecord
import app.billing2.getFirstSku
import app.net.RequestTask
import app.purchase.api.IabPurchaseApi
import app.settings2.SettingManager
import app.error.ApiError
import iabresult.IabPurchaseResult
import analytics.AnalyticsTracker

/**
 * startRestore replaces googlePurchaseList but never clears restoreInfo, so reusing one instance
 * keeps items restored by an earlier run.
 */
class IabPurchaseRestoreHandler(
        private val accountId: String,
        private val token: String,
        private val litvPurchaseUIDTO: ArrayList<PurchaseItem>,
        private val billingClient: BillingClient,
        private val acgIabPurchaseApi: IabPurchaseApi,
        private val purchaseLogUtils: AnalyticsTracker
) {

    /**
     * Work queue. loadNext removes from index 0, so purchases are handled in the order the billing
     * client returned them.
     */
    private var googlePurchaseList = ArrayList<Purchase>() // google 回傳的訂單清單

    /**
     * Set just before the server request and read by acgIabPurchaseListener for analytics. After
     * later skips it still holds the last purchase that was sent.
     */
    private var currentGoogleIabPurchaseObject: Purchase? = null
    /**
     * On a success response this item is added to restoreInfo and its sku key is removed from
     * SettingManager.
     */
    private var currentLitvPurchaseUIDTO: PurchaseItem? = null
    private lateinit var restoreEventListener: IabPurchaseRestoreListener
    /**
     * Only ever grows. When the queue is empty, loadNext checks whether it is empty to choose
     * between onRestored and error 593.
     */
    private var restoreInfo = ArrayList<PurchaseItem>() // 已回復的項目，回傳給 listener

    /**
     * Wraps each uid in brackets followed by a newline, e.g. uids x and y give "【 x 】\n【 y 】\n".
     * An empty list gives "".
     */
    fun formatUidList(litvPurchaseUIDTO: ArrayList<PurchaseItem>): String{
        var info = ""
        litvPurchaseUIDTO.forEach {
            info += "【 ${it.uid()} 】\n"
        }
        return info
    }

    /**
     * Only subscriptions are queried, through the synchronous queryPurchases. The listener is
     * stored first because every later path reports through it.
     */
    fun startRestore(restoreEventListener: IabPurchaseRestoreListener) {
        this.restoreEventListener = restoreEventListener
        billingClient.queryPurchases(BillingClient.SkuType.SUBS).also { queryResult ->
            when (queryResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // 待回復清單(用戶訂單清單)
                    val items = queryResult.purchasesList
                    // An OK code with a null or empty list reports 592. This differs from 593,
                    // which loadNext reports when purchases existed but none was restored.
                    if (items.isNullOrEmpty()) {
                        restoreEventListener.onError(592, "查無可回復的 Google Play 訂單資訊")
                        return
                    }
                    // Copied so that removals in loadNext do not touch the list inside the billing
                    // result.
                    googlePurchaseList = ArrayList(items)
                    loadNext()
                }
                // Failure codes are passed through as errorCode. Only the message differs between
                // network problems, a missing Play Store feature, and every other code.
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT,
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    restoreEventListener.onError(queryResult.responseCode, "網路異常，請確認網路連線後再試，謝謝！")
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    restoreEventListener.onError(queryResult.responseCode, "服務失效，請確認 Google Play 商店 版本，並已登入 Google Play 帳號後再試。")
                }
                else -> {
                    restoreEventListener.onError(queryResult.responseCode, "與 Google Play 商店連線失敗，請確認 Google Play 商店版本是否為最新版後再試")
                }
            }
        }
    }

    /**
     * For an already acknowledged purchase the listener runs synchronously inside this call, so
     * loadNext can recurse on the same stack. Otherwise the billing client calls back later.
     */
    private fun acknowledgePurchase(googleIabPurchaseObject: Purchase,
                                    googleAcknowledgeListener: GoogleAcknowledgeListener){
        if(googleIabPurchaseObject.isAcknowledged){
            Log.info("IabPurchaseRestoreHandler", " googleIabPurchaseObject.isAcknowledged = true, continue")
            googleAcknowledgeListener.onAcknowledged(googleIabPurchaseObject)
        }else{
            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(googleIabPurchaseObject.purchaseToken)
                    .build()
            Log.warn("IabPurchaseRestoreHandler", " googleIabPurchaseObject.isAcknowledged = false, call acknowledgePurchase ")
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                onAcknowledgePurchaseResponse(googleAcknowledgeListener, googleIabPurchaseObject, billingResult)
            }
        }
    }


    private fun onAcknowledgePurchaseResponse(googleAcknowledgeListener: GoogleAcknowledgeListener,
                                              googleIabPurchaseObject: Purchase,
                                              billingResult: BillingResult){
        val responseCode = billingResult.responseCode
        // Any code other than OK counts as a failure. The caller then drops this purchase without
        // contacting the server.
        when(responseCode){
            BillingClient.BillingResponseCode.OK -> {
                Log.debug(TAG, " onAcknowledgePurchaseResponse ok")
                googleAcknowledgeListener.onAcknowledged(googleIabPurchaseObject)
            }
            else -> {
                Log.debug(TAG, " onAcknowledgePurchaseResponse response code ($responseCode), unknown ")
                googleAcknowledgeListener.onAcknowledgeFailed()
            }
        }
    }

    // 逐一處理 googlePurchaseList，處理完後回傳 restoreInfo，沒有可回復的項目則回傳錯誤
    private fun loadNext(){
        if (googlePurchaseList.isEmpty() && restoreInfo.isEmpty()) {
            Log.error(TAG, " restoreInfo isNullOrEmpty")
            restoreEventListener.onError(593, "查無可回復的 Google Play 訂單資訊")
        } else if(googlePurchaseList.isEmpty() && restoreInfo.isNotEmpty()) {
            Log.debug(TAG, " restoreInfo = $restoreInfo")
            restoreEventListener.onRestored(restoreInfo)
        } else if(googlePurchaseList.isNotEmpty()) {
            // Removed before any check, so each purchase is taken once even when it is skipped.
            val googlePurchase = googlePurchaseList.removeAt(0)
            Log.info(TAG, " load googlePurchase : ${googlePurchase.originalJson}")

            // Only PURCHASED purchases go on; every other state is skipped.
            when (googlePurchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // Looked up by the first SKU only. A null config skips the account check and
                    // the purchase continues.
                    val purchaseConfig = SettingManager.getInstance().getJsonConfig(googlePurchase.getFirstSku())

                    // For example, accountId "A" with a stored clientId "B" skips the purchase
                    // before it is acknowledged.
                    if (purchaseConfig != null && accountId != purchaseConfig.clientId) {
                        Log.error(TAG, " load googlePurchase skip, your accountId ($accountId) is not match with local purchase info accountId (${purchaseConfig.clientId}), loadNext")
                        loadNext()
                        return
                    }
                    // Acknowledgement comes before matching against PurchaseItem, so a purchase
                    // later skipped for having no matching item or state "R" has still been
                    // acknowledged.
                    acknowledgePurchase(googlePurchase,
                            object: GoogleAcknowledgeListener{
                                override fun onAcknowledged(googleIabPurchase: Purchase) {
                                    // 1. 先驗證是否在 litv 使用者的 uid list 裡 ?
                                    // 2. 合法的話，如果是 recurrentState=R，表示該 uid 訂閱中(自動訂)，跳過
                                    // 3. 如果不是 R，則送出補儲值請求
                                    val litvPurchaseUIDTO = this@IabPurchaseRestoreHandler.litvPurchaseUIDTO.firstOrNull { it.sku() == googleIabPurchase.getFirstSku() }
                                    if (litvPurchaseUIDTO == null) {
                                        Log.error(TAG, "${googleIabPurchase.getFirstSku()} ok, but litvPurchaseUIDTO not found, skip, loadNext")
                                        loadNext()
                                        return
                                    }
                                    // [訂閱自動訂閱中]，跳過不要請求
                                    if (litvPurchaseUIDTO.recurrentState() == "R") {
                                        Log.error(TAG, "${googleIabPurchase.getFirstSku()} ok, but litvPurchaseUIDTO currentRecurrentState is ${litvPurchaseUIDTO.recurrentState()}")
                                        loadNext()
                                        return
                                    }

                                    // Google fields come from the purchase, while price and
                                    // currency come from the matched PurchaseItem. clientId is
                                    // this handler's accountId.
                                    val purchaseRecord = PurchaseRecord.newBuilder()
                                            .setClientId(accountId)
                                            .setPackageName(googlePurchase.packageName)
                                            .setProductId(googlePurchase.getFirstSku())
                                            .setPurchaseTime(googlePurchase.purchaseTime)
                                            .setPurchaseState(googlePurchase.purchaseState)
                                            .setPurchaseToken(googlePurchase.purchaseToken)
                                            .setAutoRenewing(googlePurchase.isAutoRenewing)
                                            .setOrderId(googlePurchase.orderId)
                                            .setPrice(litvPurchaseUIDTO.price())
                                            .setCurrency(litvPurchaseUIDTO.currency())
                                            .build()

                                    // 儲存 log 用
                                    currentGoogleIabPurchaseObject = googlePurchase
                                    // uid
                                    currentLitvPurchaseUIDTO = litvPurchaseUIDTO

                                    purchaseLogUtils.trackRequest("main.iab.acg.refreshClient", accountId, googleIabPurchase.getFirstSku())
                                    Log.debug(TAG, " onExecuteIabPurchase = ${purchaseRecord.productId}")
                                    // No loadNext here; the chain continues only from
                                    // acgIabPurchaseListener's callbacks.
                                    acgIabPurchaseApi.requestPurchase(accountId, token, purchaseRecord, acgIabPurchaseListener)
                                }

                                override fun onAcknowledgeFailed() {
                                    // The purchase is not retried in this run.
                                    loadNext()
                                }
                            })
                }
                else -> {
                    loadNext()
                }
            }

        }
    }

    private interface GoogleAcknowledgeListener{
        fun onAcknowledged(googleIabPurchaseObject: Purchase)
        fun onAcknowledgeFailed()
    }

    /**
     * Each of the three callbacks ends in exactly one loadNext call, which keeps the queue moving
     * whatever the server answers.
     */
    private val acgIabPurchaseListener = object : RequestTask.RequestTaskListener<IabPurchaseResult, ApiError> {
        override fun onInternetError(errorCode: Int, errorMessage: String?) {
            Log.error(TAG, " acgIabPurchaseListener onInternetError, errorCode = $errorCode, errorMessage = $errorMessage, loadNext")
            // Analytics use AccountManager's accountId, not the constructor's. The SKU falls back
            // to "skuNull" if no purchase has been stored.
            purchaseLogUtils.trackEvent("main.iab.acg.purchaseResponse", AccountManager.getInstance().accountId,
                    currentGoogleIabPurchaseObject?.getFirstSku() ?: "skuNull", "onInternetError($errorCode)")
            loadNext()
        }

        override fun onFail(apiError: ApiError?) {
            purchaseLogUtils.trackEvent("main.iab.acg.purchaseResponse", AccountManager.getInstance().accountId,
                    currentGoogleIabPurchaseObject?.getFirstSku() ?: "skuNull", apiError?.code() ?: "")

            Log.error(TAG, " acgIabPurchaseListener onFail, errorCode = ${apiError?.code()}, errorMessage = ${apiError?.message()}, loadNext")
            loadNext()
        }

        override fun onSuccess(data: IabPurchaseResult?) {
            // A null body is treated like a failure: nothing is recorded and the next purchase is
            // loaded.
            if(data == null){
                Log.error(TAG, " acgIabPurchaseListener onSuccess, but IabPurchaseResultDTO = null, loadNext")
                loadNext()
            }else{
                purchaseLogUtils.trackEvent("main.iab.acg.purchaseResponse", AccountManager.getInstance().accountId,
                        currentGoogleIabPurchaseObject?.getFirstSku() ?: "skuNull", data.resultCode)

                // Only these two result codes, compared case-insensitively, count as restored; any
                // other code skips to the next purchase.
                if("BSM-00000".equals(data.resultCode, true) || "BSM-00404".equals(data.resultCode, true)){
                    Log.warn(TAG, " restore success, bsm purchaseId = ${data.resultCode}，${data.resultMessage()}, ${data.purchaseItem()?.packageName}")
                    // If no item is stored, nothing is added and removeKey receives a null sku.
                    currentLitvPurchaseUIDTO?.let {
                        restoreInfo.add(it)
                    }
                    SettingManager.getInstance().removeKey(currentLitvPurchaseUIDTO?.sku())
                    loadNext()
                }
                else{
                    Log.error(TAG, " acgIabPurchaseListener onSuccess, but server error code = ${data.resultCode}, fail, loadNext")
                    loadNext()
                }
            }
        }
    }

    /**
     * A run started by startRestore reports through these two methods: onRestored with the
     * accumulated items, or onError with 592, 593 or a billing response code.
     */
    interface IabPurchaseRestoreListener {
        fun onRestored(restoreInfo: ArrayList<PurchaseItem>)
        fun onError(errorCode: Int, errorMessage: String)
    }


    /**
     * Tag for the log calls in this class, except acknowledgePurchase, which writes the same text
     * literally.
     */
    companion object {
        const val TAG: String = "IabPurchaseRestoreHandler"
    }


}
