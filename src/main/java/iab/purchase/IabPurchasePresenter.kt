/*
 * Drives an in-app subscription purchase screen by combining a backend package catalog with Google
 * Play Billing. connectBilling must run first: it creates the BillingClient, and once setup
 * reports OK the catalog is loaded through requestPackageInfo, filtered into displayItems and
 * iabProductIds, then matched with Play subscription SkuDetails and purchase history, each handed
 * to the view. A purchase click stores the chosen item and SkuDetails in currentPurchaseItem and
 * currentSkuDetails and launches the Play flow. purchaseUpdateListener then records, acknowledges
 * and reports the purchase to the backend through acgPurchaseCallback. Restore and rebind delegate
 * to IabPurchaseRestoreHandler and refresh the list afterwards.
 */
package iab.purchase

import android.os.Bundle
import account.AccountManager
import analytics.GoogleTracker
import app.error.ApiError
import app.attrs.ServiceFactory
import app.billing.PurchaseRecord
import app.billing2.getFirstSku
import app.net.RequestTask
import app.player.simulate.ErrorMessages
import app.purchase.api.IabPurchaseApi
import app.purchase.api.PackageInfoApi
import app.settings2.SettingManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.gson.Gson
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R
import model.IabPurchaseResult
import model.PackageGroup
import model.PackageItem
import tracking.AnalyticsTracker

/**
 * Presenter behind IabPurchaseView; the view passed in is stored once in init and all user
 * feedback goes through it.
 */
class IabPurchasePresenter(iabPurchaseActivityVu: IabPurchaseView) : IabPurchaseContract
{
    // Shared by the purchase listeners, the backend callback and every IabPurchaseRestoreHandler
    // created here, so all events from one screen use one tracker instance.
    private val tracker: AnalyticsTracker = AnalyticsTracker()

    private lateinit var purchaseView : IabPurchaseView
    private lateinit var acgGetPackageInfoApi : PackageInfoApi
    // Assigned only in connectBilling; every method that touches it, onDestroy included, requires
    // connectBilling to have run first, or Kotlin throws UninitializedPropertyAccessException.
    private lateinit var billingClient : BillingClient

    // Backend API that receives purchase records; the same instance is passed to
    // IabPurchaseRestoreHandler for restores and rebinds.
    private val acgIabPurchaseApi: IabPurchaseApi = ServiceFactory.provideACGIabPurchaseApi()
    // Builds ApiError values for failures detected locally, such as an empty catalog or a null
    // purchase result.
    private val errorMessages = ErrorMessages()

    // Set when the catalog is wanted before the billing connection is ready;
    // onBillingSetupFinished with OK clears it and calls showPurchaseList, so the load is deferred
    // rather than dropped.
    private var pendingShow : Boolean = false

    // Set to true whenever billing setup or launching the purchase flow fails.
    private var billingError : Boolean = false
    // Latest subscription history from Play, replaced on each history response and passed to the
    // view as delivered, possibly null.
    private var purchaseHistory : List<PurchaseHistoryRecord>? = null
    // Set only when a SKU query returns OK with a non-empty list; onPurchaseClick refuses to start
    // a purchase while this is null or empty.
    private var skuDetailsList: List<SkuDetails>? = null // googlePlay sdk skuDetails

    // Set together with currentPurchaseItem just before launchBillingFlow so the asynchronous
    // purchase result can be matched and priced; both stay set after the flow ends, so a later
    // result is compared against the last clicked item.
    private var currentSkuDetails: SkuDetails? = null // googlePlay sdk skuDetails

    private var currentPurchaseItem: PurchaseItem? = null //ACG api package details for record

    // Product ids of items that passed filtering, in catalog order; used as the SKU list for the
    // Play query.
    private val iabProductIds = ArrayList<String>();
    // Items shown to the user; restorePurchases hands this list to the restore handler and refuses
    // to run while it is empty.
    private val displayItems = ArrayList<PurchaseItem>();
    // SKU id to SkuDetails for the view; cleared and refilled on each history response, so SKUs
    // missing from the latest Play result disappear.
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    // Stores the view and obtains the package info API; the billing client is not created here but
    // in connectBilling.
    init {
        this.purchaseView = iabPurchaseActivityVu
        this.acgGetPackageInfoApi = ServiceFactory.provideACGGetPackageInfoApi()
    }

    // Builds the hint appended to the timeout message in acgPurchaseCallback, taking the rebind
    // button label from string resources so the text names the button the user actually sees.
    private fun buildRebindMessage(): String{
        return "請試著點擊「"+purchaseView.getContext().getString(R.string.iab_purchase_rebind_btn_text)+"」,如仍有疑慮，請電洽客服：(02)5555-0100"
    }

    // Flattens one group and one of its packages into a PurchaseItem: group-level fields (name,
    // description, dates, ids, status, type) plus item-level fields (package id, title, dates,
    // price, product id, SKU type); imageUrl is taken from the group, not the item.
    private fun buildPurchaseItem(group : PackageGroup, item : PackageItem) : PurchaseItem{
        val purchaseItem = PurchaseItem()

        purchaseItem.groupName = group.name
        purchaseItem.groupImage = group.imageUrl
        purchaseItem.groupDescription = group.description
        purchaseItem.groupEndDate = group.endDate
        purchaseItem.groupStartDate = group.startDate
        purchaseItem.groupId = group.groupId
        purchaseItem.groupStatus = group.status
        purchaseItem.groupType = group.type
        purchaseItem.groupIdentifier = group.id
        purchaseItem.imageUrl = group.imageUrl

        purchaseItem.bsmPackageId = item.bsmPackageId
        purchaseItem.title = item.title
        purchaseItem.startDate = item.startDate
        purchaseItem.endDate = item.endDate
        purchaseItem.price = item.price
        purchaseItem.recurrentList = item.recurrentList
        purchaseItem.priceCurrency = item.priceCurrency
        purchaseItem.priceAmountMicros = item.priceAmountMicros
        purchaseItem.iabProductId = item.iabProductId
        purchaseItem.skuType = item.skuType

        return purchaseItem
    }

    // Rebuilds displayItems and iabProductIds from scratch on every call, so entries from an
    // earlier load never survive. A group is skipped when it has no packages, or when
    // bundleCategoryId is non-empty and differs from its groupId; null and empty both mean no
    // filtering. Example: with bundleCategoryId "A" and groups "A" and "B" holding two valid items
    // each, only the two items of "A" are kept.
    private fun filterAndBuildDisplayItems(list : ArrayList<PackageGroup>, bundleCategoryId : String?) {
        val errType = "vidora 方案 "
        displayItems.clear()
        iabProductIds.clear()

        for (group in list)
        {
            val packages = group.packages

            if(packages == null || packages.isEmpty()) {
                Log.error(TAG, errType + group.name + ", groupId = " + group.groupId + ", package is null or empty " + packages + ", continue")
                continue
            }

            // Filtering by category happens only when a category was requested; otherwise every
            // group with packages is considered.
            if (bundleCategoryId.isNullOrEmpty() == false)
            {
                val groupId = group.groupId
                if (bundleCategoryId != groupId)
                {
                    // only the group matching the requested bundle category is displayed
                    Log.error(TAG, " bundleCategoryId = "+ bundleCategoryId + ", scanVidoraPackageInfoGroupId = "+groupId + ", not match , skip display")
                    continue
                }
            }

            for (item in packages)
            {
                val iabProductId = item.iabProductId;
                val skuType = item.skuType;

                // Items without a product id or SKU type cannot be queried in Play, so they are
                // left out of both lists.
                if(iabProductId.isNullOrEmpty() || skuType.isNullOrEmpty()) {
                    Log.error(TAG, errType + group.name + " ("+ (group.groupId) + "), iabProductId or skuType is NOT Legal, skip display, iabProductId = " +item.iabProductId + ", skuType = " + skuType)
                    continue
                }

                // Exact, case-sensitive comparison: an item whose recurrentList is "r" or null is
                // dropped.
                if (item.recurrentList != "R")
                {
                    Log.error(TAG, errType + group.name + " ("+ (group.groupId) + "), vidoraPackageDTO.recurrentList is not \"R\", skip display, iabProductId = " +item.iabProductId + ", skuType = " + skuType)
                    continue
                }

                // Side effect of each catalog load: the local purchase record of every kept
                // product is pruned if it is older than 24 hours.
                checkLocalPurchaseExpiry(iabProductId);

                Log.info(TAG, errType + group.name + ", groupId = " + group.groupId + ", iabProductId = " + item.iabProductId + ", skuType = " + item.skuType)

                iabProductIds.add(iabProductId); // prepare params for iab api

                val purchaseItem = buildPurchaseItem(group, item) // construct display item
                displayItems.add(purchaseItem)
            }
        }
    }


    // Reacts to the billing connection; both callbacks return early after onDestroy, so no dialog
    // appears on a finished screen.
    private val connectionListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            Log.error(TAG," onBillingServiceDisconnected ");
            if (destroyed)
            {
                return;
            }

            // Only informs the user; no reconnection is attempted here.
            purchaseView.showErrorDialog("", "服務失效，請確認 Google Play 商店 版本，並已登入 Google Play 帳號後再試。", true)
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (destroyed)
            {
                return;
            }

            // SERVICE_UNAVAILABLE and BILLING_UNAVAILABLE get their own messages and any other
            // non-OK code falls to the generic branch; every failure branch marks billingError and
            // hides the loading indicator.
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    billingError = true
                    Log.error(TAG," onBillingSetupFinished NOT ok, SERVICE_UNAVAILABLE, responseCode " + billingResult.responseCode);
                    purchaseView.showErrorDialog("", "網路未連接，請檢查您的網路設置。", true)
                    purchaseView.hideLoading()
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    billingError = true
                    Log.error(TAG," onBillingSetupFinished NOT ok, BILLING_UNAVAILABLE, responseCode " + billingResult.responseCode);
                    purchaseView.showErrorDialog("", "服務失效，請確認 Google Play 商店 版本，並已登入 Google Play 帳號後再試。", true)
                    purchaseView.hideLoading()
                }
                BillingClient.BillingResponseCode.OK -> {
                    // Only the OK path consumes pendingShow; connectBilling always sets it, so the
                    // first successful setup triggers the initial catalog load. A failed setup
                    // leaves the flag set.
                    if (pendingShow)
                    {
                        pendingShow = false
                        showPurchaseList()
                    }

                    Log.error(TAG," onBillingSetupFinished BillingClient.BillingResponseCode.OK " + billingResult.responseCode);
                }
                else -> {
                    billingError = true;
                    purchaseView.showErrorDialog("", "服務失效，請確認 Google Play 商店 版本，並已登入 Google Play 帳號後再試。", true)
                    purchaseView.hideLoading()
                    Log.error(TAG," onBillingSetupFinished NOT ok, responseCode " + billingResult.responseCode);
                }
            }
        }
    }

    // Receives every result of launchBillingFlow. The response code is tracked first, labelled
    // with the last launched SKU or "unknown". Code 7 and USER_CANCELED only hide the progress, OK
    // with purchases continues into handlePurchases, and OK with no purchases or any other code
    // shows a failure message containing the code.
    private val purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchasesList ->
        val responseCode = billingResult.responseCode;
        // google play iab response code
        tracker.trackEventCode("main.iab.iabResponse", (AccountManager.getInstance().accountId),
                (currentSkuDetails?.sku?: "unknown"), responseCode)

        when (billingResult.responseCode) {
            7 //  (ITEM_ALREADY_OWNED)
            -> {
                purchaseView.hideProgress()
                purchaseView.showMessage("購買紀錄", "已經購買過了")
            }

            BillingClient.BillingResponseCode.OK -> {
                // An OK result carrying no purchases is still reported to the user as a failure,
                // with the OK code in the text.
                if (purchasesList.isNullOrEmpty()) {
                    purchaseView.showMessage("購買失敗", "Google Play 商店購買失敗 !\n錯誤代碼 : " + (billingResult.responseCode))
                    return@PurchasesUpdatedListener
                }
                handlePurchases(billingResult, purchasesList)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                purchaseView.hideProgress()
            }
            else -> {
                purchaseView.showMessage("購買失敗", "Google Play 商店購買失敗 !\n錯誤代碼 : " + (billingResult.responseCode))
            }
        }
    }

    // Common entry for catalog loads. listOnly true shows errors inside the list via
    // packageListCallback and never shows the loading overlay; false shows the overlay and uses
    // packageSkuCallback, which also queries Play SKUs. When billing is not ready the request is
    // only deferred through pendingShow, and the later retry always goes through showPurchaseList,
    // the non-list path, whatever listOnly was.
    private fun requestPackageInfo(listOnly : Boolean)
    {
        // Login state reaches the view before the readiness check, so it refreshes even when the
        // request is deferred.
        purchaseView.updateLoginState(AccountManager.getInstance().isLoggedIn());
        if (billingClient.isReady == false) {
            Log.error(TAG, " onShowPurchaseList(), billingClientNotReady ");
            pendingShow = true
            if ( listOnly == false )
            {
                purchaseView.showLoading("")
            }
            return
        }

        if ( listOnly == false )
        {
            purchaseView.showLoading("")
        }

        val clientId = AccountManager.getInstance().accountId
        val token = AccountManager.getInstance().token

        Log.warn(TAG, " onShowPurchaseList call acg getPackageInfo API clientId = "+clientId);
        if ( listOnly == true )
        {
            // request with error handling in the list ui
            acgGetPackageInfoApi.requestPackageInfo(clientId, token, packageListCallback)
        }
        else
        {
            //request with error handling in activity
            acgGetPackageInfoApi.requestPackageInfo(clientId, token, packageSkuCallback)
        }
    }

    // Used for refreshes after purchases, restores and rebinds; it renders the list but does not
    // query Play, so skuDetailsList and skuDetailsMap keep their earlier values.
    private val packageListCallback = object : RequestTask.ResultListener<ArrayList<PackageGroup>, ApiError>() {
        override fun onHttpError(httpCode: Int, message: String?) {
            purchaseView.onLoadStart()
            // When the server gives no message, a fixed text is shown with the HTTP code in
            // brackets, e.g. "[503]" for code 503.
            purchaseView.showPackageMessage( true, (message ?: ("網路異常["+httpCode+"]")), true)

        }

        override fun onApiError(error: ApiError?) {
            purchaseView.onLoadStart()
            purchaseView.showPackageMessage( true, error!!.message, true)
        }

        override fun onSuccess(body: ArrayList<PackageGroup>?) {
            if (body == null || body.isEmpty()) {
                // An empty or missing catalog is routed through onApiError with a fixed error
                // code, so the user sees the same layout as for a server error.
                onApiError(errorMessages.errorWithCode("ERR0x0000703", "目前無商品可以購買"))
                return
            }

            purchaseView.hideLoading()
            purchaseView.onLoadStart()
            purchaseView.showPackageMessage( false,"", false) // hide

            val bundleCategoryId = purchaseView.getBundleCategoryId()
            // Passing "" instead of null has the same effect, since filterAndBuildDisplayItems
            // treats both as no filter.
            filterAndBuildDisplayItems(body, bundleCategoryId ?: "") //output : displayItems initiated
            purchaseView.showPackageList(displayItems)
        }
    }

    // Full load path: shows the items, then asks Play for subscription SkuDetails of the filtered
    // product ids; prices and history arrive later through skuDetailsListener.
    private val packageSkuCallback = object : RequestTask.ResultListener<ArrayList<PackageGroup>, ApiError>() {
        override fun onHttpError(httpCode: Int, message: String?) {
            purchaseView.hideLoading()
            purchaseView.onLoadStart()
            // Unlike packageListCallback, the message is passed to the view as received, even when
            // it is null.
            purchaseView.showPackageMessage( true,  message, true)
        }

        override fun onApiError(error: ApiError?) {
            purchaseView.hideLoading()
            purchaseView.onLoadStart()
            purchaseView.showPackageMessage( true, error!!.message, true)
        }

        override fun onSuccess(body: ArrayList<PackageGroup>?) {
            if (body == null || body.isEmpty()) {
                onApiError(errorMessages.errorWithCode("ERR0x0000703", "目前無商品可以購買"))
                return
            }

            purchaseView.hideLoading()
            purchaseView.onLoadStart()
            purchaseView.showPackageMessage( false,"", false) // hide

            val bundleCategoryId = purchaseView.getBundleCategoryId()
            filterAndBuildDisplayItems(body, bundleCategoryId) // output : iabProductIds initiated, displayItems initiated
            purchaseView.showPurchaseItems(displayItems)
            Log.info(TAG, " getPackageInfoListener iabProductIds = "+iabProductIds);
            val skuDetailsParams = SkuDetailsParams.newBuilder()
            // Every id is queried as a subscription, whatever each item's own skuType holds.
            skuDetailsParams.setSkusList(iabProductIds).setType(BillingClient.SkuType.SUBS) // "subs"
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(), skuDetailsListener)
        }
    }

    // Acts only on an OK result with a non-empty list; otherwise nothing is stored and the view
    // gets neither SKU details nor history. On success it keeps the list for onPurchaseClick and
    // queries subscription history; only when history returns is skuDetailsMap rebuilt and pushed,
    // so the view receives history before prices.
    private val skuDetailsListener = SkuDetailsResponseListener { skuDetailBillingResult: BillingResult, skuDetails: List<SkuDetails>? ->

        if (skuDetailBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {

            skuDetailsList = skuDetails

            //use google query history
            billingClient.queryPurchaseHistoryAsync(
                    BillingClient.SkuType.SUBS, /* "subs" */
                    (PurchaseHistoryResponseListener { historyBillingResult,
                                                       purchaseHistoryRecordList ->
                        purchaseHistory = purchaseHistoryRecordList

                        // The history list is stored and shown exactly as delivered, possibly
                        // null.
                        purchaseView.showPurchaseHistory(purchaseHistory)

                        skuDetailsMap.clear()
                        if (purchaseHistory != null) {
                            for (purchase in purchaseHistory!!) {
                                Log.debug(TAG, " queryPurchaseHistoryAsync " + purchase.originalJson)
                            }
                        }

                        // Keyed by sku, so if the same sku appeared twice the later SkuDetails
                        // would replace the earlier one.
                        for (details in skuDetails) {
                            val sku = details.sku //product id/google play iab product id
                            val price = details.price
                            val title = details.title
                            val description = details.description
                            val introductoryPrice = details.introductoryPrice
                            val introductoryPriceAmountMicros = details.introductoryPriceAmountMicros
                            val subscriptionPeriod = details.subscriptionPeriod
                            val introductoryPriceCycles = details.introductoryPriceCycles
                            val priceCurrencyCode = details.priceCurrencyCode
                            val priceAmountMicros = details.priceAmountMicros
                            Log.debug(TAG, "sku = $sku")
                            Log.debug(TAG, "title = $title price = $price priceAmountMicros = $priceAmountMicros")
                            Log.debug(TAG, "description = $description")
                            Log.debug(TAG, "subscriptionPeriod = $subscriptionPeriod introductoryPrice = $introductoryPrice priceCurrencyCode = $priceCurrencyCode")
                            Log.debug(TAG, "introductoryPriceAmountMicros = $introductoryPriceAmountMicros")
                            Log.debug(TAG, "toString = $details")
                            Log.debug(TAG, "------------------------------------------------------------------\n\n")

                            skuDetailsMap.put(sku, details)
                        }
                        purchaseView.showSkuDetails(skuDetailsMap)
                    }))
        }
    }

    // Deletes the stored purchase JSON for a product once it is more than 24 hours old. Example:
    // purchaseTime 1,000,000 ms gives a limit of 87,400,000; at a current time of 90,000,000 the
    // record is removed, at 80,000,000 it stays. A missing record only logs a warning.
    private fun checkLocalPurchaseExpiry(iabProductId: String) {
        val localRecord = SettingManager.getInstance().getJsonConfig(iabProductId)
        if (localRecord != null)
        {
            // detect local purchase record
            Log.debug(TAG, "check24HourCleanLocal local purchase info detected ! \niabProuctId = "+iabProductId+"" +
                    ", \npurchaseTime = "+localRecord.purchaseTime+"" +
                    ", \npurchaseTime + 24H = "+(localRecord.purchaseTime + 86400000L)+"" +
                    ", \npurchaseTime + 24H = "+(System.currentTimeMillis()));

            // Strict less-than: a record exactly 24 hours old is kept until a later check.
            if ( (localRecord.purchaseTime + 86400000L) < System.currentTimeMillis() )
            { // over 24 hrs, clean local record
                Log.info(TAG, "check24HourCleanLocal, over 24h, clean local purchase info");
                removeLocalPurchase(iabProductId)
            }
        }
        else
        {
            Log.warn(TAG, "check24HourCleanLocal fail, local purchase info not found, iabProuctId = "+iabProductId)
        }
    }

    // The key is the product id, the same key savePurchaseRecord writes under.
    private fun removeLocalPurchase(iabProductId: String)
    {
        SettingManager.getInstance().removeKey(iabProductId)
    }

    // Processes purchases from a successful billing result one by one. A purchase continues only
    // if it is PURCHASED, a current item and SkuDetails exist, and its first SKU equals the
    // current item's product id; pending purchases and results for other packages are skipped.
    // Each match is sent to analytics, saved locally, tracked and acknowledged, and is reported to
    // the backend only after an OK acknowledgement.
    private fun handlePurchases(result: BillingResult, purchases: List<Purchase>?) {
        // Repeats the caller's checks so a direct call also stops on a non-OK code or an empty
        // list.
        if ((result.responseCode) != BillingClient.BillingResponseCode.OK) {
            return
        }

        if (purchases.isNullOrEmpty()) {
            return
        }

        for (googleIabPurchaseObject in purchases)
        {
            if (googleIabPurchaseObject.purchaseState != Purchase.PurchaseState.PURCHASED) {
                continue
            }

            // continue inside the elvis skips this purchase when no item or SkuDetails was stored
            // by onPurchaseClick, e.g. a result arriving before any click on this screen.
            val currentPurchaseItem1 = (currentPurchaseItem ?: continue)
            val currentSkuDetails1 = (currentSkuDetails ?: continue)
            if (currentPurchaseItem1.iabProductId != getFirstSku(googleIabPurchaseObject))
            { // result for a different package
                continue;
            }

            //action flow
            // 1.a ga 購買記錄
            GoogleTracker.getInstance().sendPurchase(
                    currentPurchaseItem1.bsmPackageId
                    , currentPurchaseItem1.title, currentPurchaseItem1.price
                    , 1, googleIabPurchaseObject.orderId, currentPurchaseItem1.price, "transaction");

            //1.b firebase 購買記錄
            val params = Bundle()
            Log.debug(TAG, "ECOMMERCE_PURCHASE currentPurchaseTitle = "+currentPurchaseItem1.title+", currentPurchasePriceDouble = "+currentPurchaseItem1.price)
            // The analytics value is the catalog price of the item, not the Play micros amount.
            params.putDouble("value", currentPurchaseItem1.price)
            params.putString("transaction_id", googleIabPurchaseObject.orderId)
            params.putString("item_name", currentPurchaseItem1.title)
            purchaseView.getAnalytics().logEvent("ecommerce_purchase", params)

            val clientId = AccountManager.getInstance().accountId
            val token = AccountManager.getInstance().token

            // 3. a push 記錄進 local
            val iabPurchaseRecordUiDTO = PurchaseRecord.newBuilder()
                    .setClientId(clientId)
                    .setPackageName(googleIabPurchaseObject.getPackageName())
                    .setProductId(getFirstSku(googleIabPurchaseObject))
                    .setPurchaseTime(googleIabPurchaseObject.getPurchaseTime())
                    .setPurchaseState(googleIabPurchaseObject.getPurchaseState())
                    .setPurchaseToken(googleIabPurchaseObject.getPurchaseToken()) //iab token
                    .setAutoRenewing(googleIabPurchaseObject.isAutoRenewing())
                    .setOrderId(googleIabPurchaseObject.getOrderId())
                    .setPrice(currentSkuDetails1.priceAmountMicros)
                    .setCurrency(currentSkuDetails1.priceCurrencyCode)
                    .build()

            tracker.trackPurchase("main.iab.acg.purchase", clientId,
                        getFirstSku(googleIabPurchaseObject), googleIabPurchaseObject.orderId);

            // Saved before acknowledging, so the local record exists even if acknowledgement or
            // the backend call fails; checkLocalPurchaseExpiry drops it after 24 hours.
            savePurchaseRecord(iabPurchaseRecordUiDTO)

            // 2. b do acknowledge and wait for result, if it fails stop and tell the user
            acknowledgePurchase(googleIabPurchaseObject, object : PurchaseAcknowledgeListener {
                override fun onAcknowledged(result1: BillingResult?, googleIabPurchase: Purchase) {
                    // Only a non-null OK acknowledgement leads to the backend call; any other
                    // outcome shows an error and reloads the full list.
                    if (result1 != null && (result1.responseCode == BillingClient.BillingResponseCode.OK)) {
                        Log.warn(TAG, " request ACG.IabPurchase ")
                        acgIabPurchaseApi.requestPurchase(clientId,
                                token, iabPurchaseRecordUiDTO, acgPurchaseCallback) // acgPurchaseCallback -> onInternetError / onApiError / onSuccess(result)

                    } else {
                        purchaseView.hideLoading()
                        purchaseView.hideProgress()
                        purchaseView.showMessage("Google Play 商店異常", "與 Google Play 商店連線異常，Vidora 服務權限無法開通，請稍候再試")
                        showPurchaseList(); // refresh
                    }
                }
            })
        }
    }

    // Acknowledges through Play unless the purchase is already acknowledged; in that case the
    // listener is called at once with a null result and no billing call is made. Otherwise the
    // listener receives Play's result whatever its code.
    private fun acknowledgePurchase(googleIabPurchase: Purchase, listener: PurchaseAcknowledgeListener) {
        if (googleIabPurchase.isAcknowledged) {
            Log.info(TAG, " googleIabPurchaseObject.isAcknowledged = true, continue");
            listener.onAcknowledged(null, googleIabPurchase)
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(googleIabPurchase.purchaseToken)
                .build()

        Log.warn(TAG, " googleIabPurchaseObject.isAcknowledged = false, call acknowledgePurchase ");
        billingClient.acknowledgePurchase(params) { result ->
            val yiRespCode = (result.responseCode)
            if (yiRespCode == BillingClient.BillingResponseCode.OK) {
                Log.info(TAG, " onAcknowledgePurchaseResponse ok")
            } else {
                Log.info(TAG, " onAcknowledgePurchaseResponse response code ($yiRespCode), unknown ")
            }
            listener.onAcknowledged(result, googleIabPurchase)
        }
    }

    // Serializes the record with Gson and stores it under its product id, overwriting any earlier
    // record for the same product.
    private fun savePurchaseRecord(iabPurchaseRecordUiDTO: PurchaseRecord) {
        val json = Gson().toJson(iabPurchaseRecordUiDTO);
        Log.debug(TAG, "save purchase info = " + json);
        SettingManager.getInstance().putString(iabPurchaseRecordUiDTO.productId, json);
    }

    // Handles the backend reply to a reported purchase. HTTP errors only show a message, while API
    // errors also refresh the list. onSuccess compares result codes case-insensitively: BSM-00000
    // and BSM-00404 count as success, BSM-00419 shows a failure and clears the local record,
    // BSM-99999 adds the rebind hint, and any other code shows code and message.
    private val acgPurchaseCallback : RequestTask.ResultListener<IabPurchaseResult, ApiError>
        = object : RequestTask.ResultListener<IabPurchaseResult, ApiError>() {

        override fun onHttpError(httpCode: Int, message: String?) {
            purchaseView.hideLoading()
            purchaseView.hideProgress()
            val msg = "錯誤代碼：" + httpCode + " \n " + message
            purchaseView.showMessage("權限更新失敗", msg)

            tracker.trackResponse("main.iab.acg.purchaseResponse", AccountManager.getInstance().accountId
            , (currentSkuDetails?.sku?: "skuNull"), "onInternetError("+httpCode+")");

        }

        override fun onApiError(error: ApiError?) {
            purchaseView.hideLoading()
            purchaseView.hideProgress()
            val msg = "錯誤代碼：" + (error?.code ?: "unknwon") + " \n " + (error?.message ?: "")
            purchaseView.showMessage("權限更新失敗", msg)

            tracker.trackResponse("main.iab.acg.purchaseResponse", AccountManager.getInstance().accountId
            , (currentSkuDetails?.sku?: "skuNull"), (error?.code ?: ""));

            requestPackageInfo(true); // request with error handling in the list ui
        }

        override fun onSuccess(result: IabPurchaseResult?) {
            purchaseView.hideLoading()
            purchaseView.hideProgress()
            // A null body becomes the default API error, which also refreshes the list through
            // onApiError.
            if (result == null) {
                onApiError(errorMessages.defaultError())
                return
            }

            tracker.trackResponse("main.iab.acg.purchaseResponse", AccountManager.getInstance().accountId
            , (currentPurchaseItem?.iabProductId?: "skuNull"), result.resultCode);

            val success = ( "BSM-00000".equals(result.resultCode, true)
            || "BSM-00404".equals(result.resultCode, true) );

            if (success) {
                // The title falls back from the clicked item to the returned package name, then to
                // the status description.
                val  packageTitle : String = currentPurchaseItem?.title ?:
                (result.purchaseItem?.packageName ?: (" "+result.purchaseItem.statusDescription));
                val msg = packageTitle + " " + (result.purchaseItem?.statusDescription)
                purchaseView.showMessage("購買成功", msg)
                requestPackageInfo(true); // request with error handling in the list ui

                Log.info(TAG, " 購買成功 清除 local 單 : " + currentPurchaseItem?.iabProductId);
                // Clears the local record for the clicked product; only this success branch also
                // refreshes the list.
                removeLocalPurchase(currentPurchaseItem?.iabProductId ?: "")
            }
            else if("BSM-00419".equals(result.resultCode, true))
            {//重複購買
                val  msg= "錯誤代碼：" + result.resultCode + " \n " + result.message;
                purchaseView.showMessage("購買失敗", msg)

                Log.info(TAG, " 重複購買的 error code BSM-00419,  清除 local 單 : " + currentPurchaseItem?.iabProductId);
                removeLocalPurchase(currentPurchaseItem?.iabProductId ?: "")
            }
            else if("BSM-99999".equals(result.resultCode, true))
            {// api timeout error
                // BSM-99999 keeps the local record, so it stays until the 24 hour check removes
                // it.
                var  msg= "錯誤代碼：" + result.resultCode + " \n " + result.message;
                msg += " \n 目前系統沒有回應，" + buildRebindMessage();
                purchaseView.showMessage("權限更新失敗", msg)
            }
            else
            {
                var  msg= "錯誤代碼：" + result.resultCode + " \n " + result.message;
                purchaseView.showMessage("權限更新失敗", msg)
            }

        }
    };

    // Checks run in order: item present, SKU details loaded, user logged in, skuType not "R"; each
    // failure stops before any billing call. The matching SkuDetails is then looked up by product
    // id in the list from the last SKU query.
    override fun onPurchaseClick(purchaseItem: PurchaseItem?) {
        if (purchaseItem == null)
        {
            return
        }
        val skuDetailsList1 = skuDetailsList
        if (skuDetailsList1.isNullOrEmpty())
        {
            Log.error(TAG, " find " + purchaseItem.iabProductId + " skuDetailsList is null or empty !!");

            purchaseView.showErrorDialog("", "商品解析錯誤，請退出購買頁重試一次", true)
            return
        }

        if (AccountManager.getInstance().isLoggedIn() == false)
        {
            tracker.trackEvent("main.iab.remindPurchase", "", purchaseItem.iabProductId)
            purchaseView.showLoginRequired()
            return
        }

        // Compared case-insensitively, so an item with skuType "r" also stops here.
        if ("R".equals(purchaseItem.skuType, true) == true)
        {
            purchaseView.showMessage("", "你已經買過了!")
            return
        }

        Log.debug(TAG, "onClickPurchase PurchaseSku = " + purchaseItem.iabProductId
                + " PurchasePriceAmountMicros = " + purchaseItem.priceAmountMicros
                + " PurchaseCurrency = " + purchaseItem.priceCurrency);

        Log.debug(TAG, "onClickPurchase currentPurchaseTitle = " + purchaseItem.title +
                " currentPurchaseBsmPackageId = "+purchaseItem.bsmPackageId+
                " currentPurchasePriceDouble = "+purchaseItem.price);

        purchaseView.showProcessing("處理中，請稍候")
        val skuDetails = skuDetailsList1.find { it.sku == purchaseItem.iabProductId }
        if (skuDetails == null) {
            Log.error(TAG, " find " + purchaseItem.iabProductId +" in "+ skuDetailsList1+", not found");

            purchaseView.showErrorDialog("", "商品解析錯誤，請退出購買頁重試一次", true)
            return
        }

        val accountId = AccountManager.getInstance().accountId
        tracker.trackEvent("main.iab.launchIab", accountId, purchaseItem.iabProductId)
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // Stored before launching so purchaseUpdateListener and handlePurchases can match the
        // asynchronous result to this click; a later click overwrites both.
        currentSkuDetails = skuDetails
        currentPurchaseItem = purchaseItem
        // The returned code only tells whether the flow could start; the purchase outcome arrives
        // through purchaseUpdateListener.
        val responseCode = billingClient.launchBillingFlow(purchaseView.vuActivity, billingFlowParams).responseCode
        Log.debug(TAG, "launchBillingFlow responseCode = $responseCode")

        when (responseCode) {
            // Nothing to do on OK, since the result comes asynchronously.
            BillingClient.BillingResponseCode.OK -> {
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                billingError = true
                Log.error(TAG," onBillingSetupFinished NOT ok, SERVICE_UNAVAILABLE, responseCode " + responseCode);
                purchaseView.showErrorDialog("", "網路未連接，請檢查您的網路設置。", true)
                purchaseView.hideLoading()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                billingError = true
                Log.error(TAG," onBillingSetupFinished NOT ok, BILLING_UNAVAILABLE, responseCode " + responseCode);
                purchaseView.showErrorDialog("", "服務失效，請確認 Google Play 商店 版本，並已登入 Google Play 帳號後再試。", true)
                purchaseView.hideLoading()
            }
            else -> {
                billingError = true
                purchaseView.showErrorDialog("", "服務失效，請確認 Google Play 商店 版本，並已登入 Google Play 帳號後再試。", true)
                purchaseView.hideLoading()
                Log.error(TAG," onBillingSetupFinished NOT ok, responseCode " + responseCode);
            }
        }
    }

    // Preconditions are checked in order, each failure hiding the loading indicator and showing a
    // message: logged in, non-empty account id and token, catalog loaded so displayItems is
    // non-empty, billing client ready. IabPurchaseRestoreHandler then checks every displayed item,
    // and both outcomes refresh the list in list-only mode.
    override fun restorePurchases() {
        val loggedIn = AccountManager.getInstance().isLoggedIn()
        if (loggedIn == false)
        {
            purchaseView.hideLoading()
            purchaseView.showMessage("回復購買失敗", "帳戶資訊異常，請重新登入後再試")
            return
        }

        val accountId = AccountManager.getInstance().accountId
        val token = AccountManager.getInstance().token
        if (accountId.isNullOrEmpty() || token.isNullOrEmpty())
        {
            purchaseView.hideLoading()
            purchaseView.showMessage("回復購買失敗", "帳戶資訊異常，請重新登入後再試")
            return
        }

        if (displayItems.isEmpty())
        {
            purchaseView.hideLoading()
            purchaseView.showErrorDialog("回復購買失敗", "資料異常，請重新進入購買頁重試", true)
            return
        }

        if (billingClient.isReady == false) {
            purchaseView.hideLoading()
            purchaseView.showErrorDialog("回復購買失敗", "與 Google Play 商店連線失敗，請重新進入購買頁重試", true)
            return
        }

        purchaseView.showLoading("檢查中")

        val restoreHandler = IabPurchaseRestoreHandler(accountId
                , token
                , displayItems
                , billingClient
                , acgIabPurchaseApi
                , tracker)
        restoreHandler.startRestore(object : IabPurchaseRestoreHandler.RestoreEventListener {
            override fun onError(code: Int, message : String) {
                purchaseView.hideLoading()
                purchaseView.showMessage("回復購買失敗", message)
                requestPackageInfo(true); // request with error handling in the list ui
            }

            override fun onRestored(restorePurchaseUiDTOs: ArrayList<PurchaseItem>) {
                purchaseView.hideLoading()

                // formatUidList turns the restored items into the text inserted into the success
                // message.
                val jsonPkgList = restoreHandler.formatUidList(restorePurchaseUiDTOs)
                purchaseView.showMessage("回復購買成功", "已為您回復\n"+jsonPkgList+"服務")
                requestPackageInfo(true) // request with error handling in the list ui
            }
        })
    }

    // Creates a client bound to the application context rather than the view, with the purchase
    // listener attached and pending purchases enabled. pendingShow is set before connecting, so
    // the first OK setup loads the catalog.
    override fun connectBilling()
    {
        billingClient = BillingClient.newBuilder(LitvApplication.getInstance())
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build()

        pendingShow = true
        billingClient.startConnection(connectionListener)
    }

    // Full load with the loading overlay and the Play SKU query; onRetry and the deferred setup
    // path both come through here.
    override fun showPurchaseList() {
        Log.info(TAG, "onShowPurchaseList()");
        requestPackageInfo(false)
    }

    override fun onRetry() {
        showPurchaseList()
    }

    companion object {
        private const val TAG = "IabPurchasePresenterKotlin";
    }

    // Read by connectionListener so billing callbacks arriving after onDestroy do nothing.
    private var destroyed = false;
    // Ends the billing connection; requires connectBilling to have run, since billingClient is
    // lateinit.
    override fun onDestroy()
    {
        destroyed = true;
        Log.error(TAG, " onDestroy");
        billingClient.endConnection()
    }


    // Lifecycle calls are forwarded to the view unchanged.
    override fun onViewStart() {
        purchaseView.onStart()
    }

    override fun onViewStop() {
        purchaseView.onStop()
    }

    override fun onViewPause() {
        purchaseView.onPause()
    }

    // Re-sends one item's purchase to the backend through IabPurchaseRestoreHandler, using a
    // one-element list. Requires login; billing readiness is not checked here. On success the
    // local record for that product is cleared and the list refreshed, while on failure only a
    // message is shown.
    override fun rebindPurchase(purchaseUIDTO: PurchaseItem?) {
        if (purchaseUIDTO == null)
        {
            return;
        }

        val loggedIn = AccountManager.getInstance().isLoggedIn()
        if (loggedIn == false)
        {
            Log.info(TAG, " onClickRebindService fail, not login, purchaseUIDTO = "+purchaseUIDTO);
            purchaseView.showLoginRequired()
            return
        }

        purchaseView.showProcessing("處理中，請稍候")

        val purchaseUIDTOs = arrayListOf<PurchaseItem>(purchaseUIDTO)
        val accountId = AccountManager.getInstance().accountId
        val token = AccountManager.getInstance().token
        val restoreHandler = IabPurchaseRestoreHandler(accountId
                , token
                , purchaseUIDTOs
                , billingClient
                , acgIabPurchaseApi
                , tracker)

        // Both outcomes hide the processing indicator; only success refreshes the list and clears
        // the local record.
        restoreHandler.startRestore(object : IabPurchaseRestoreHandler.RestoreEventListener {
            override fun onError(code: Int, message: String) {
                Log.error(TAG, " onError code = "+code+", message "+message);

                var msg = (purchaseUIDTO.title)
                msg += " 權限更新失敗，請稍候再試"
                purchaseView.showMessage("更新權限失敗", msg)
                purchaseView.hideProgress();
            }

            override fun onRestored(restoreInfo: ArrayList<PurchaseItem>) {
                var msg = (purchaseUIDTO.title)
                msg += " 更新權限成功 !"
                purchaseView.showMessage("更新權限成功", msg)

                requestPackageInfo(true) // request with error handling in the list ui
                Log.info(TAG, " 更新權限成功 清除 local 單 : " + purchaseUIDTO.iabProductId);
                removeLocalPurchase(purchaseUIDTO.iabProductId)

                purchaseView.hideProgress();
                purchaseView.hideLoading()
            }
        })
    }

    // Pushes the current login state to the view without reloading any data.
    override fun refreshLoginState() {
        purchaseView.updateLoginState(AccountManager.getInstance().isLoggedIn());
    }

    // Lets handlePurchases continue after acknowledgePurchase whether or not a billing call was
    // made; result is null when the purchase was already acknowledged.
    private interface PurchaseAcknowledgeListener {
        fun onAcknowledged(result: BillingResult?, googleIabPurchase: Purchase)
    }
}
