/*
 * Runs a subscription purchase screen. It connects the billing SDK and fetches package groups from
 * the backend. It keeps only the packages the SDK returns SKU details for, then queries owned
 * purchases to pick each card's image. On a tap it launches the billing flow and reports the
 * finished purchase to the backend; restore sends every owned purchase to the backend one record
 * at a time. Loading runs in a fixed chain: loadPurchaseList or reload, then queryAcgPackageInfo,
 * packageInfoListener, querySkuDetails, PackageInfoResultHandler, handleMappingFinished,
 * queryPurchases and finally updateUiGroups. That last step fills packageItems and groupPurchases,
 * which the purchase and restore paths read later.
 */
package app.iab.purchase

import app.billing.PurchaseRecord
import app.billing2.BillingService
import app.billing2.IabProductIdValidator
import app.net.RequestTask
import app.player.simulate.ErrorMessages
import app.purchase.api.IabPurchaseApi
import app.purchase.api.IabPurchaseClient
import app.purchase.api.PackageInfoV2Api
import app.purchase.api.PackageInfoV2Client
import app.settings.ForceUpdateInfoPrefs
import account.AccountManager
import com.normedex.lib.utils.Log
import app.error.ApiError
import model.IabPurchaseResult
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.GroupItem as PackageGroup
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.GetPackageInfoResultDTO as PackageInfoResponse
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PackageItem
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PromotionItem
import analytics.AnalyticsTracker
import purchaseui.PackageGroupUi
import purchaseui.PackageItemUi

/**
 * Purchase 方案購買頁 presenter
 * 流程:
 * 1. 開始購買->初始化iab sdk
 * 2. query iab sdk
 * 3. query bsm
 * 4. 對應 bsm 方案資料及 iab sdk sku list data
 * 5. 判斷續訂轉換
 * 6. 依 bsm 資料組出方案 ui data
 * 7. show dialog
 *
 */
class PurchasePresenter(
    private val view: PurchaseView,
    private val billingSdk: BillingService
) :
    PurchasePresenterContract {

    /**
     * TAG is also read by the nested PackageInfoResultHandler. The first SKU is replaced by the
     * second in packageInfoListener only while useRecurrentMode is true.
     */
    companion object {
        private const val TAG = "PurchaseIabPresenter"
        // iab first 方案
        private const val DEPLOY_IAB_FRIST_RECURRENT_SKU = "com.normedex.mobile.gp.lep.subscription.luxury.recurrent.yearly"
        // iab replaecment 方案
        private const val DEPLOY_IAB_REPLACEMENT_SKU = "com.normedex.mobile.gp.lep.subscription.luxury.18m"
    }

    /**
     * 購買流程進行中 flag
     */
    private var isPurchasing = false

    /**
     * 正在購買方案資料
     */
    private var pendingPackageItem: PackageItem? = null

    // 收合狀態
    private var isExpanded = false

    // 使用 recurrent model
    private var useRecurrentMode = false

    // 連線狀態
    private var connectionState = ConnectionState.DISCONNECTED

    /**
     * reload branches on this value. READY is set once the SDK reports Ready and supported, or
     * isReady is true at load time. DISCONNECTED is set only by the Disconnected callback.
     */
    enum class ConnectionState {
        DISCONNECTED,
        READY
    }

    private val analytics = AnalyticsTracker()

    private val errorMapper = ErrorMessages()

    private val packageInfoLoader: PackageInfoV2Api = PackageInfoV2Client()

    /**
     * One client serves two flows: iabPurchaseListener receives single purchase reports and
     * restoreListener receives restore records.
     */
    private val acgPurchaseClient: IabPurchaseApi = IabPurchaseClient()

    /**
     * 所有方案資料
     */
    private val packageItems = ArrayList<PackageItem>()

    /**
     * 查詢庫存結果
     */
    private var groupPurchases: ArrayList<BillingService.DomainPurchase>? = null

    /**
     * 購買 log, 回報 sdk billing response
     */
    private val purchaseLogListener = BillingService.StatusCallback { productId, code ->
        val accountId = AccountManager.getInstance().getAccountId()
        // Runs for every SDK billing response. It reads the account id at callback time, not at
        // purchase time.
        Log.info(TAG, " [launchBillingFlow] PurchaseLogReportListener onSdkBillingResponse ($accountId, $productId, $code")
        analytics.trackIabResponse("main.iab.iabResponse", accountId, productId, code)
    }

    /**
     * Must stay below purchaseLogListener. Property initializers and init blocks run in
     * declaration order, so placing this block earlier would register a listener that is not yet
     * initialized.
     */
    init {
        billingSdk.setPurchaseLogListener(purchaseLogListener)
    }

    /**
     * 購買後向 acg 戳 purchase api 列表 callback
     */
    private val iabPurchaseListener = object : RequestTask.ResultListener<IabPurchaseResult, ApiError> {
        // A null result is routed to onFail with the default error, so the loading view, dialog
        // and reset still happen.
        override fun onSuccess(result: IabPurchaseResult?) {
            if (result == null) {
                onFail(errorMapper.defaultError())
                return
            }

            view.showLoading(false)
            Log.info(TAG, " [launchBillingFlow] acgIabPurchaseListener onSuccess, bsm result_code = ${result.code}, result_message = ${result.message}")

            // log code
            val accountId = AccountManager.getInstance().getAccountId()
            // pendingPackageItem can already be cleared at this point; "skuNull" is then reported
            // instead.
            val sku = pendingPackageItem?.iabProductId ?: "skuNull"
            analytics.trackPurchaseResponse("main.iab.acg.purchaseResponse", accountId, sku, result.code)


            // Both codes are compared case-insensitively and take the same success path.
            if ("BSM-00000".equals(result.code, true) || "BSM-00404".equals(result.code, true)) {
                // 00000
                // 00404

                var name = pendingPackageItem?.name
                if (name == null) {
                    name = " ${result.data?.message}"
                }

                // The dialog text is the name followed by the data message. For example, a name of
                // "Annual" with data message "ok" gives "Annual ok".
                val message = "$name ${result.data?.message}"
                view.showPurchaseSuccessDialog("購買成功", message)
                // Must run before loadPurchaseList. That method returns early while isPurchasing
                // is true, so without this reset the refresh after a purchase would be skipped.
                resetPurchaseState()

                // query iab + bsm for update ui
                this@PurchasePresenter.loadPurchaseList(forceFromServer = false)

            } else if ("BSM-00419".equals(result.code, true)) {
                // 00419 終止購買流程
                val message = "錯誤代碼：${result.code} \n ${result.message}"
                // Only this code uses the 購買失敗 title. Every other non-success code uses 權限更新失敗.
                view.showDialog("購買失敗", message)
                resetPurchaseState()
            } else if ("BSM-99999".equals(result.code, true)) {
                // 99999
                val message = "錯誤代碼：${result.code} \n ${result.message}" +
                        " \n 目前系統沒有回應，${view.getRestoreWarning()}"
                // Adds the view's restore warning to the code and message.
                view.showDialog("權限更新失敗", message)
                resetPurchaseState()
            } else {
                // 其他錯誤碼
                val message = "錯誤代碼：${result.code} \n ${result.message}"
                view.showDialog("權限更新失敗", message)
                resetPurchaseState()
            }
        }

        override fun onHttpError(code: Int, message: String?) {
            Log.error(TAG, " [launchBillingFlow] acgIabPurchaseListener onInternetError, code = $code, message = $message)")

            view.showLoading(false)

            // apply shows the dialog with the built string "錯誤代碼：<code> \n <message>".
            val dialogMessage = "錯誤代碼：$code \n $message".apply {
                view.showDialog("權限更新失敗", this)
            }

            // log code
            val accountId = AccountManager.getInstance().getAccountId()
            val sku = pendingPackageItem?.iabProductId ?: "skuNull"
            // The HTTP status is reported inside the text, e.g. code 500 is sent as
            // "onInternetError(500)".
            analytics.trackPurchaseResponse("main.iab.acg.purchaseResponse", accountId, sku, "onInternetError($code)")

            // reset
            resetPurchaseState()
        }

        override fun onFail(error: ApiError?) {
            Log.error(TAG, " [launchBillingFlow] acgIabPurchaseListener onFail( $error)")

            view.showLoading(false)

            // A null error shows the code "unknwon" with an empty message. Analytics then receives
            // an empty code.
            val message = "錯誤代碼：${error?.code ?: "unknwon"} \n ${error?.message ?: ""}".apply {
                view.showDialog("權限更新失敗", this)
            }

            // log code
            val accountId = AccountManager.getInstance().getAccountId()
            val sku = pendingPackageItem?.iabProductId ?: "skuNull"
            analytics.trackPurchaseResponse("main.iab.acg.purchaseResponse", accountId, sku, error?.code ?: "")

            // reset
            resetPurchaseState()
        }
    }

    // ===== RESTORE 相關變數 =====

    /**
     * restore param data report to acg side
     */
    private var currentAcgPostParams: PurchaseRecord? = null

    /**
     * restore 成功的方案
     */
    private val restoredPackageItems = ArrayList<PackageItem>()

    /**
     * restore param data report to acg side
     */
    private var restoreAcgPurchaseParamsPendingList = ArrayList<PurchaseRecord>()


    /**
     * Every outcome (success, HTTP error or failure) calls restoreNextPurchase, so one rejected
     * record does not stop the remaining ones. Errors here are neither logged nor shown.
     */
    private val restoreListener = object : RequestTask.ResultListener<IabPurchaseResult, ApiError> {
        override fun onSuccess(result: IabPurchaseResult?) {
            if (result == null) {
                onFail(errorMapper.defaultError())
                return
            }

            val isSuccess = "BSM-00000".equals(result.code, true) ||
                    "BSM-00404".equals(result.code, true)

            Log.warn(TAG, " [restoreFlow] restore success, bsm purchaseId = ${result.code}，${result.purchaseId}, ${result.data?.message}")

            // log code
            val accountId = AccountManager.getInstance().getAccountId()
            val sku = currentAcgPostParams?.productId ?: "skuNull"
            analytics.trackPurchaseResponse("main.iab.acg.purchaseResponse", accountId, sku, result.code)

            if (isSuccess) {

                val bsmSku = currentAcgPostParams?.productId ?: ""
                Log.warn(TAG, " [restoreFlow] isSuccess = $isSuccess, currentAcgPostParams.sku = $bsmSku, currentAcgPostParams = ${currentAcgPostParams}")

                // 尋找是否有對應 item
                val foundPackageItem = packageItems.firstOrNull { packageItem ->
                    Log.info(TAG, "[restoreFlow] scan it.iabProductId = ${packageItem.iabProductId}")
                    bsmSku == packageItem.iabProductId
                }

                Log.warn(TAG, " [restoreFlow] currentAcgPostParams.sku = $bsmSku, finded package item $foundPackageItem")

                // Each accepted record adds its item, so two records with the same product add the
                // same item twice.
                foundPackageItem?.let {
                    restoredPackageItems.add(it)
                }

            }

            restoreNextPurchase()
        }

        override fun onHttpError(code: Int, message: String?) {
            restoreNextPurchase()
        }

        override fun onFail(apiError: ApiError?) {
            restoreNextPurchase()
        }
    }

    /**
     * sdk 初始 setup result 相關 callback
     */
    private val connectCallback: (BillingService.BillingState) -> Unit = { state: BillingService.BillingState ->
        when (state) {
            // Shows the error view with code "-1". A later reload takes the DISCONNECTED branch
            // and reconnects through loadPurchaseList.
            BillingService.BillingState.Disconnected -> {
                setConnectionState(ConnectionState.DISCONNECTED)
                view.showErrorView("-1", "SERVICE_DISCONNECTED", true)
            }

            BillingService.BillingState.Ready -> {
                // When subscriptions are unsupported, connectionState keeps its previous value and
                // no package query starts.
                if (billingSdk.isSupported()) {
                    setConnectionState(ConnectionState.READY)
                    queryAcgPackageInfo()

                } else {
                    Log.error(TAG, " isSubsSupport = false")
                    view.showSubsNotSupportedDialog()
                }
            }

            // Hides loading and shows the same dialog as the unsupported case; connectionState is
            // left unchanged.
            BillingService.BillingState.Error -> {
                view.showLoading(false)
                view.showSubsNotSupportedDialog()
            }

            else -> {
                // nothing
            }
        }
    }

    /**
     * for acg step 1 使用 [PackageInfoResponse] 結果
     */
    private val packageInfoListener = object : PackageInfoV2Api.PackageInfoV2Callback {
        override fun onPackageInfo(acgPackageInfoResult: PackageInfoResponse) {
            Log.info(TAG, " getAcgPackageInfoListener onSuccess")

            val idsList = ArrayList<String>()
            for (group in acgPackageInfoResult.groupItems) {
                for (item in group.packages) {
                    // replace recurrent yearly iab sku to 18 month
                    if (useRecurrentMode && DEPLOY_IAB_FRIST_RECURRENT_SKU == item.iabProductId) {
                        item.iabProductId = DEPLOY_IAB_REPLACEMENT_SKU
                        Log.error(TAG, " replace iabProductId to 18 month")
                    }

                    // 只有 subs case 才使用
                    if (isRecurrentPackage(item) && !item.iabProductId.isNullOrEmpty()) {
                        idsList.add(item.iabProductId)
                    }
                }
            }

            // 加入優惠方案
            val promotion = acgPackageInfoResult.promotion
            // An enabled promotion's id is added without the empty check used for packages.
            if (promotion.enable) {
                idsList.add(promotion.iabProductId)
            }

            // 向 sdk 查詢 sku detail
            billingSdk.querySkuDetails(idsList, PackageInfoResultHandler(this@PurchasePresenter, acgPackageInfoResult))
        }

        override fun onError(code: String?, message: String?) {
            Log.error(TAG, " getAcgPackageInfoListener onError $code, $message")
            // Null code or message fall back to fixed defaults.
            view.showErrorView(code ?: "ERR0x0005519", message ?: "未知的錯誤", true)
        }
    }

    /**
     * 清除購買中狀態
     */
    private fun resetPurchaseState() {
        // Clearing isPurchasing lets loadPurchaseList run again. Clearing pendingPackageItem makes
        // later analytics report "skuNull".
        isPurchasing = false
        pendingPackageItem = null
    }

    /**
     * 向 acg api 戳購買成功 params
     * @param sdkPurchase 購買成功 data
     * @return params data
     */
    private fun buildAcgPostParams(sdkPurchase: BillingService.DomainPurchase): PurchaseRecord {
        // The client id is the account signed in when this runs, not a field of the purchase. The
        // price is passed on as the SDK's micros amount.
        return PurchaseRecord
            .newBuilder()
            .setClientId(AccountManager.getInstance().getAccountId())
            .setPackageName(sdkPurchase.packageName)
            .setAutoRenewing(sdkPurchase.autoRenewing)
            .setPurchaseTime(sdkPurchase.purchaseTime)
            .setPurchaseState(sdkPurchase.purchaseState)
            .setPurchaseToken(sdkPurchase.purchaseToken)
            .setProductId(sdkPurchase.iabProductId)
            .setOrderId(sdkPurchase.orderId)
            .setPrice(sdkPurchase.priceAmountMicros)
            .setCurrency(sdkPurchase.priceCurrencyCode)
            .build()
    }

    /**
     * 向 acg api 戳 restore 傳送 params data list
     */
    private fun buildAcgPostParamsList(sdkPurchaseList: ArrayList<BillingService.DomainPurchase>): ArrayList<PurchaseRecord> {
        // Builds one record per purchase, in the same order. The restore loop then takes them from
        // the front of the list.
        val result = ArrayList<PurchaseRecord>()

        for (tmpSdkPackageItem in sdkPurchaseList) {
            val params = buildAcgPostParams(tmpSdkPackageItem)
            result.add(params)
        }
        return result
    }

    /**
     * 依方案狀態、續訂方案關係及目前 focus 的群組/方案，回傳對應圖片
     */
    private fun resolvePackageImageUrl(focusGroupId: String?, focusPackageId: String?, currentGroup: PackageGroup, pack: PackageItem, purchases: ArrayList<BillingService.DomainPurchase>?): String {
        // 1. 判斷方案是否已無法購買
        if (ForceUpdateInfoPrefs.getInstance().isEnablePurchaseTransfer()) {
            // With transfer enabled, a card is disabled only when isRecurringPurchaseMissing
            // returns true for its id, recurrent status and the owned purchases. Without transfer,
            // the else branch disables every package whose status is "R".
            Log.info(TAG, "已開啟方案轉換功能，會多判斷同群組是否有已購買方案")
            if (IabProductIdValidator.isRecurringPurchaseMissing(
                    pack.iabProductId,
                    pack.currentRecurrentStatus,
                    purchases
                )
            ) {
                return pack.disableUrl
            }
        } else if (pack.currentRecurrentStatus == "R") {
            Log.info(TAG, "未開啟方案轉換功能，遇到 currentRecurrentStatus = R, disable item")
            return pack.disableUrl
        }

        // 2. 當前 focus 方案，與本卡相同
        Log.error(TAG, " getPkgStateImageURLByCase focusPackageId = $focusPackageId, bsmCode = ${pack.bsmCode}")
        // Checks run in order: disabled, focused package, empty focus group, other group, same
        // group. Example: focus group "g1", focus package "p9", card bsmCode "p2" in group "g1"
        // gives focusUrl; the same card in group "g2" gives defaultUrl.
        if (!focusPackageId.isNullOrEmpty() && pack.bsmCode == focusPackageId) {
            return pack.focusUrl
        }

        // bsm group id 空，走 default
        if (focusGroupId.isNullOrEmpty()) {
            // With no focus group, any card that is neither disabled nor the focused package gets
            // defaultUrl.
            Log.error(TAG, " getPkgStateImageURLByCase focusBsmGroupId($focusGroupId).isNullOrEmpty, return defaultUrl, groupId(${currentGroup.groupId}, ${currentGroup.groupType})")
            return pack.defaultUrl
        }

        // 3. 卡片群組與 focus 群組不同
        if (focusGroupId != currentGroup.groupId) {
            Log.error(TAG, " getPkgStateImageURLByCase focusBsmGroupId($focusGroupId) != groupId(${currentGroup.groupId}, ${currentGroup.groupType}) return defaultUrl")
            return pack.defaultUrl
        }

        if (focusGroupId == currentGroup.groupId) {
            Log.debug(TAG, " getPkgStateImageURLByCase focusBsmGroupId($focusGroupId) == groupId(${currentGroup.groupId}, ${currentGroup.groupType}) return focusUrl")
            return pack.focusUrl
        }
        return pack.defaultUrl
    }

    /**
     * 判斷是否已登入
     */
    private fun isLoggedIn(): Boolean = AccountManager.getInstance().isLoggedIn()

    /**
     * 是否為訂閱制方案(subs)
     */
    private fun isRecurrentPackage(pack:PackageItem): Boolean {
        // An exact, case-sensitive match on "subs"; any other skuType counts as non-recurring.
        return pack.skuType == "subs"
    }

    private fun setConnectionState(connectionState: ConnectionState) {
        this.connectionState = connectionState
    }

    /**
     * 從 acg 取得虛擬卡、純種卡、合併方案內容<br>
     * 取出 iab_product_id 與 Promotion iab_product_id
     */
    private fun queryAcgPackageInfo() {
        // 取得 access info
        val clientId = AccountManager.getInstance().getAccountId()
        val accessToken = AccountManager.getInstance().getToken()
        // A missing id or token is sent as an empty string rather than stopping the request.
        packageInfoLoader.requestPackageInfoV2(clientId?: "", accessToken?: "", packageInfoListener)
    }

    /**
     * restore 流程：重複呼叫方案恢復，直到清空所有待恢復方案
     */
    private fun restoreNextPurchase() {

        // 取得 access info
        val clientId = AccountManager.getInstance().getAccountId()
        val accessToken = AccountManager.getInstance().getToken()

        // Token and account are re-read before every record, so a logout during restore ends the
        // loop here. Items restored so far are not listed on this path.
        if (clientId.isNullOrEmpty() || accessToken.isNullOrEmpty()) {
            // 登入資料有問題，故中斷
            currentAcgPostParams = null
            view.showLoading(false)
            updateLoginState()
            view.showNoRestorablePurchase()
            return
        }

        restorePendingPurchase(clientId, accessToken)
    }

    /**
     * 傳入目前帳號資訊，將 [restoreAcgPurchaseParamsPendingList] 資料逐筆送出 restore 要求
     * 跳過 currentRecurrentStatus 為 R 的方案
     *
     * @param clientId 用戶 ID
     * @param accessToken 存取權杖
     */
    private fun restorePendingPurchase(clientId: String, accessToken: String) {
        // An empty queue ends the loop. It shows either the no-restorable view or the restored
        // list collected by restoreListener.
        if (restoreAcgPurchaseParamsPendingList.isEmpty()) {
            currentAcgPostParams = null
            view.showLoading(false)

            if (restoredPackageItems.isEmpty()) {
                view.showNoRestorablePurchase()
            } else {
                view.showRestoreSuccessList(restoredPackageItems)
            }
            return
        }

        // 取出且移除第一筆資料
        val nextPurchase = restoreAcgPurchaseParamsPendingList.removeAt(0)

        // 查詢對應方案
        val targetPackage = packageItems.firstOrNull { packageItem ->
            packageItem.iabProductId == nextPurchase.productId

        }

        // Records for a package with status "R" are skipped without a request and the loop moves
        // on. A record that matches no package is still sent.
        if (targetPackage != null && targetPackage.currentRecurrentStatus == "R") {
            currentAcgPostParams = null
            restoreNextPurchase()
            return
        }


        // Set before the request because restoreListener reads productId from it to find the
        // restored package.
        currentAcgPostParams = nextPurchase

        analytics.trackRefreshClient("main.iab.acg.refreshClient", clientId, nextPurchase.productId)
        Log.info(TAG, " [restoreFlow] acgIabPurchasePostParams $nextPurchase")

        // Asynchronous; restoreListener's callback drives the next step of the loop.
        acgPurchaseClient.requestPurchase(clientId, accessToken, nextPurchase, restoreListener)
    }

    /**
     * sku detail from sdk
     */
    private fun handleMappingFinished(packageData: PackageInfoResponse) {
        // 依目前購買的內容，顯示購買狀態
        val promotion = packageData.promotion
        Log.debug(TAG, "onSdkMappingFinish $packageData")
        // The promotion is a PackageItem and goes in first. updateUiGroups then appends every
        // group package, so the list holds one screen's data.
        packageItems.clear()
        if (promotion != null && promotion.enable) {
            // update promotion
            view.showPromotion(promotion)
            packageItems.add(promotion)
        } else {
            // A null or disabled promotion only hides the icon. PackageInfoResultHandler sets the
            // promotion only when the SDK returned details for it.
            view.setPromoIconVisibility(false)
        }

        Log.error(TAG, "presenter queryPurchaseAsync start")
        // query sdk purchase item
        billingSdk.queryPurchases { result ->
            when (result) {
                is BillingService.Result.Failure -> {
                    // A failed purchase query still draws the cards, with no owned purchases, so
                    // images fall back to the non-transfer rules.
                    Log.error(TAG, "queryPurchaseAsync error, code = ${result.code}, ${result.message}")

                    // 查詢庫存失敗
                    updateUiGroups(packageData, null)
                }
                is BillingService.Result.Success -> {
                    Log.error(TAG, "queryPurchaseAsync Success")

                    // 查詢庫存完成
                    val purchaseList = result.data
                    // An empty list is normalised to null, so groupPurchases is never an empty
                    // list.
                    if (purchaseList.isNullOrEmpty()) {
                        updateUiGroups(packageData, null)

                    } else {
                        updateUiGroups(packageData, purchaseList)
                    }
                }
            }
        }
    }

    /**
     * 更新 ui 顯示方案細節(資料)
     * @param acgPackageGroupItems acg bsm server 提供 data
     * @param packageGroups sdk 查詢到的已購買項目
     */
    private fun updateUiGroups(acgPackageGroupItems: PackageInfoResponse, packageGroups: ArrayList<BillingService.DomainPurchase>?) {
        // onClickPackageItem later reads this field to decide whether a status "R" package can be
        // converted.
        groupPurchases = packageGroups
        Log.warn(TAG, "updateUiGroup = $packageGroups")

        val promotionPresent = acgPackageGroupItems.promotion
        val groups = acgPackageGroupItems.groupItems

        // focus 的 bsm groupId 及 bsm code
        val acgGroupId = view.getFocusGroupId()
        val acgBsmCode = view.getFocusBsmPackageId()

        // update ui
        val packageGroupUi = ArrayList<PackageGroupUi>()

        for (group in groups) {
            val packageUi = ArrayList<PackageItemUi>()

            for (packageItem in group.packages) {
                // Appended per package across all groups. Restore matching and the "R" skip search
                // this list.
                packageItems.add(packageItem)

                // 卡片底圖
                val url = resolvePackageImageUrl(acgGroupId, acgBsmCode, group, packageItem, packageGroups)
                packageUi.add(PackageItemUi(url, packageItem))
            }

            packageGroupUi.add(PackageGroupUi(group, packageUi))
        }

        // The cards are shown before the list analytics is logged and loading is hidden.
        view.showPackageGroups(packageGroupUi)
        view.logViewItemList(promotionPresent, groups)
        view.showLoading(false)
    }


    /**
     * 將步驟一結果的 iab product id 向 sdk 查詢資訊
     * 過濾 sdk 沒有提供的方案
     */
    private class PackageInfoResultHandler(
            private val presenter: PurchasePresenter,
            private val acgPackageInfoResult: PackageInfoResponse) : (BillingService.Result<ArrayList<BillingService.SkuDetails2>>) -> Unit {

        /**
         * A failure, or a success with no details, shows the same "ERR0x0005519" error view and
         * stops the chain.
         */
        override fun invoke(result: BillingService.Result<ArrayList<BillingService.SkuDetails2>>) {
            if (result is BillingService.Result.Failure) {
                Log.error(TAG, " getAcgPackageInfoListener Error, code = ${result.code}, ${result.message}")
                presenter.view.showLoading(false)
                presenter.view.showErrorView("ERR0x0005519", "錯誤", true)

            } else if (result is BillingService.Result.Success) {
                // hiding pkg if no longer provide iab data
                val hideUselessPkg = PackageInfoResponse()
                // sdk sku data
                val iabSkuList = result.data

                if (iabSkuList.isNullOrEmpty()) {
                    Log.error(TAG, " getAcgPackageInfoListener Success but empty $iabSkuList")
                    presenter.view.showLoading(false)
                    presenter.view.showErrorView("ERR0x0005519", "錯誤", true)
                    return
                }

                Log.error(TAG, " getAcgPackageInfoListener Success size =  ${iabSkuList.size}")

                // replace acg data to fit sdk query result
                for (acgpi in acgPackageInfoResult.groupItems) {
                    // prepare usable iab product id
                    var isSdkHasSupport = false
                    val iabPkgList = ArrayList<PackageItem>()

                    // A package is kept when any SKU detail has the same id; the inner loop stops
                    // at the first match. Example: details [a, b] and packages [b, c] keep only b.
                    for (packageItem in acgpi.packages) {
                        for (skuDetail in iabSkuList) {

                            isSdkHasSupport = skuDetail.iabProductId == packageItem.iabProductId
                            if (isSdkHasSupport) {
                                break
                            }
                        }
                        if (isSdkHasSupport) {
                            iabPkgList.add(packageItem)
                        }
                    }

                    // Groups left with no packages are dropped. Kept groups copy sort,
                    // description, type and id into a new group holding only the matched packages.
                    if (iabPkgList.size != 0) {
                        val useActualGroup = PackageGroup()
                        useActualGroup.sort = acgpi.sort
                        useActualGroup.descriptionUrl = acgpi.descriptionUrl
                        useActualGroup.groupType = acgpi.groupType
                        useActualGroup.packages = iabPkgList
                        useActualGroup.groupId = acgpi.groupId

                        hideUselessPkg.groupItems.add(useActualGroup)
                    }
                }

                // check promption
                if (acgPackageInfoResult.promotion.enable) {
                    for (skuDetail in iabSkuList) {
                        if (skuDetail.iabProductId == acgPackageInfoResult.promotion.iabProductId) {
                            // 公用優惠方案
                            hideUselessPkg.promotion = acgPackageInfoResult.promotion
                            break
                        }
                    }
                }

                // process good data
                presenter.handleMappingFinished(hideUselessPkg)
            }

        }

    }

    override fun onClickClose() {
        view.openContractPage()
    }

    override fun onClickFaq() {
        view.openFaq()
    }

    override fun onClickCustomerService() {
        view.openPrivacyPage()
    }

    // ===== PurchasePresenterContract 介面實作 =====

    /**
     * 依連線狀態重新載入方案
     */
    override fun reload() {
        // DISCONNECTED goes through loadPurchaseList, which connects the SDK. READY skips
        // connecting and queries the backend directly.
        when (connectionState) {
            ConnectionState.DISCONNECTED -> {
                // 重新連線並載入
                loadPurchaseList()
            }

            ConnectionState.READY -> {
                view.showLoading(true)
                view.setErrorViewVisible(false)

                queryAcgPackageInfo()
            }
        }
    }

    /**
     * 購買方案處理：檢查登入狀態，若符合條件則發起購買流程
     * [packageItem] 使用者點選的方案資料
     */
    override fun onClickPackageItem(packageItem: PackageItem) {
        // Logged before the login check, so taps by signed-out users are also recorded.
        view.logViewItem(packageItem)
        // 未登入處理
        if (!isLoggedIn()) {
            view.openLoginScreen()
            return
        }

        // 續訂轉換時要被取代的已購買項目
        var oldPurchase: BillingService.DomainPurchase? = null

        // currentRecurrentStatus 為 "R" 時，需判斷是否可轉換
        if (packageItem.currentRecurrentStatus == "R") {

            // For status "R", conversion needs owned purchases. With none, the user is told the
            // plan was bought elsewhere (true flag).
            val purchases = groupPurchases
            if (purchases.isNullOrEmpty()) {
                Log.error(TAG, " currentRecurrentStatus == R && 無任何 iab 已訂閱中方案，表示是其他平台買的，不能轉換，跳其他平台已購買 dialog")
                view.showRepurchaseDialog(packageItem, true)
                return
            } else {

                // 確認是否已擁有此方案
                if (IabProductIdValidator.containsPurchase(
                        packageItem.iabProductId,
                        purchases
                    )
                ) {
                    Log.error(TAG, " 此方案確認 iab 已購買 ，不能轉換，跳已購買 dialog")
                    // The product itself is already owned, so the dialog uses the false flag.
                    view.showRepurchaseDialog(packageItem, false)
                    return
                }

                // 同群組已訂閱中的 iab 方案
                val iabPackage: BillingService.DomainPurchase? = IabProductIdValidator
                    .findMatchingPurchase(
                        packageItem.iabProductId,
                        purchases
                    )

                // The matching purchase in the same group becomes the purchase to replace only
                // when transfer is enabled. With transfer off, every "R" package with owned
                // purchases ends at the elsewhere dialog.
                if (ForceUpdateInfoPrefs.getInstance().isEnablePurchaseTransfer()) {
                    oldPurchase = iabPackage
                }

                if (oldPurchase == null) {
                    Log.error(TAG, " currentRecurrentStatus == R && 同群組並沒有已訂閱中的 iab 方案, 表示這是其他平台買的，跳其他平台已購買 dialog")

                    view.showRepurchaseDialog(packageItem, true)
                    return
                }
            }
        }

        // Set before launching, so loadPurchaseList ignores refresh requests until the flow ends
        // in a reset.
        isPurchasing = true
        pendingPackageItem = packageItem

        view.showLoading(true)
        view.logBeginCheckout(packageItem)

        // 發起 sdk 購買流程
        billingSdk.launchBillingFlow(packageItem.iabProductId, oldPurchase, listener = { result ->
            if (result is BillingService.Result.Success) {
                val domainModelPurchase = result.data
                // A success without purchase data ends the flow here; nothing is reported to the
                // backend.
                if (domainModelPurchase == null) {
                    resetPurchaseState()
                    Log.error(TAG, " [launchBillingFlow] ok but domainModelPurchase is null")
                    view.showLoading(false)
                    view.showDialog("購買失敗", "程式異常，請稍候再試。")
                    return@launchBillingFlow
                }

                // 取得 access info
                val accessId =  AccountManager.getInstance().getAccountId()
                val accessToken = AccountManager.getInstance().getToken()
                // Built from the SDK purchase with the account id read now; the same orderId goes
                // to analytics and the view log.
                val postParams = buildAcgPostParams(domainModelPurchase)

                // orderId is used as the order id here and in buildAcgPostParams.
                Log.debug(TAG, " [launchBillingFlow] onGoogleLaunchIabResponseOk report main.iab.acg.purchase, accountId = $accessId, sku = ${packageItem.iabProductId}, orderId = ${domainModelPurchase.orderId}")
                analytics.trackPurchase("main.iab.acg.purchase", accessId, packageItem.iabProductId, domainModelPurchase.orderId)
                view.logPurchased(packageItem, domainModelPurchase.orderId)

                Log.info(TAG, " [launchBillingFlow] onBillingSuccess, call onExecuteIabPurchase ")

                // 向 acg iab purchase api 回報購買
                acgPurchaseClient.requestPurchase(accessId, accessToken, postParams, iabPurchaseListener)
            } else if (result is BillingService.Result.Failure) {
                // 2004 shows a network dialog, 2005 and 2006 end silently, and any other code
                // shows the SDK message. Every branch resets and hides loading.
                when (result.code) {
                    // 網路錯誤
                    2004 -> {
                        resetPurchaseState()
                        Log.error(TAG, " [launchBillingFlow] onInternetError")
                        view.showLoading(false)
                        view.showDialog(
                            "網路異常",
                            "網路未連接，請檢查您的網路設置。"
                        )
                    }

                    // 使用者取消
                    2005 -> {
                        resetPurchaseState()
                        Log.info(TAG, " [launchBillingFlow] onUserCancel")
                        view.showLoading(false)
                    }

                    // 已擁有
                    2006 -> {
                        Log.info(TAG, " [launchBillingFlow] onAlreadyOwned")
                        resetPurchaseState()
                        view.showLoading(false)
                    }

                    else -> {
                        resetPurchaseState()
                        Log.error(TAG, " [launchBillingFlow] onError (${result.code}, ${result.message})")
                        view.showLoading(false)
                        view.showDialog("購買失敗", result.message)
                    }
                }
            }
        })
    }

    /**
     * 優惠方案點擊處理：顯示優惠相關資訊
     */
    override fun onClickPromotion(promotionItem: PromotionItem) {
        // The dialog's visibility follows the promotion's enable flag, so a disabled promotion
        // hides it.
        view.setPromotionDialogVisible(promotionItem.enable)
        view.logSelectPromotion(promotionItem)
    }

    /**
     * 按鈕切換狀態處理：反轉 [isExpanded] 並更新按鈕
     */
    override fun onClickShowHide() {
        // Toggles the flag and applies it at once; initShowHideState reapplies it without
        // toggling.
        isExpanded = !isExpanded

        view.setDescriptionVisible(isExpanded)
    }

    /**
     * 恢復購買處理：檢查登入狀態，若已登入則查詢購買紀錄並準備恢復
     */
    override fun onClickRestorePurchase() {
        Log.info(TAG, " onClickRestorePurchase")

        // 判斷是否已登入
        if (!isLoggedIn()) {
            view.openLoginScreen()
            return
        }

        // Loading stays visible until the restore loop ends or the SDK query fails.
        view.showLoading(true)

        Log.info(TAG, " [restoreFlow] start")

        // query google iab items
        billingSdk.queryPurchases { result ->
            when (result) {
                is BillingService.Result.Success -> {
                    // iab 目前購買項目
                    val restorePurchaseList = result.data

                    // No owned purchases means nothing is sent to the backend.
                    if (restorePurchaseList.isNullOrEmpty()) {
                        // 沒有可恢復方案，結束流程
                        view.showLoading(false)
                        view.showNoRestorablePurchase()
                        return@queryPurchases
                    }

                    // 產生 acg params 向 api 貼購買資料
                    restoreAcgPurchaseParamsPendingList = buildAcgPostParamsList(restorePurchaseList)
                    restoredPackageItems.clear()

                    Log.info(TAG, " [restoreFlow] sdk queryPurchase onQueryFinish restoreAcgPurchaseParamsList.size = ${restoreAcgPurchaseParamsPendingList.size}")
                    // Starts the chain. Each restoreListener callback calls back into
                    // restoreNextPurchase until the queue is empty.
                    restoreNextPurchase()
                }

                is BillingService.Result.Failure -> {
                    Log.error(TAG, " [restoreFlow] sdk queryPurchase onError (${result.code}, ${result.message})")
                    view.showLoading(false)
                    view.showNoRestorablePurchase()
                }

                else -> {
                }
            }
        }
    }

    /**
     * 重試：顯示 loading 並重新載入方案
     */
    override fun onClickRetry() {
        // Forces the loading view; it is ignored while a purchase is in progress.
        loadPurchaseList(true)
    }

    /**
     * 關閉優惠方案 dialog
     */
    override fun onClickPromotionClose() {
        view.setPromotionDialogVisible(false)
    }

    /**
     * 關閉優惠方案 dialog 並購買該優惠方案
     */
    override fun onClickPromotionPurchase(promotionItem: PromotionItem) {
        view.setPromotionDialogVisible(false)
        // The promotion goes through the same login and "R" checks as any package.
        onClickPackageItem(promotionItem)
    }

    /**
     * 載入購買清單，購買流程中不處理
     * forceFromServer 為 true 時顯示 loading
     */
    override fun loadPurchaseList(forceFromServer: Boolean) {
        // Returns without touching the view while a purchase is in progress, so the loading and
        // error states are left as they are.
        if (isPurchasing) {
            return
        }
        if (forceFromServer) {
            view.showLoading(true)
        }
        view.setErrorViewVisible(false)
        // A ready SDK goes straight to the backend query. Otherwise connectCallback continues the
        // chain once the connection result arrives.
        if (billingSdk.isReady()) {
            Log.info(TAG, " loadPurchaseList isReady = true")
            setConnectionState(ConnectionState.READY)
            queryAcgPackageInfo()
        } else {
            Log.warn(TAG, " loadPurchaseList isReady = false, do connect")
            billingSdk.connect(connectCallback)
        }
    }

    /**
     * 關閉優惠方案 dialog
     */
    override fun onPromotionDialogDismiss() {
        view.setPromotionDialogVisible(false)
    }

    /**
     * 依登入狀態更新畫面
     */
    override fun updateLoginState() {
        // The restore announcement is for signed-in users; signed-out users see the not-logged-in
        // view instead.
        if (isLoggedIn()) {
            view.showRestoreAnnounceView()
        } else {
            view.showNotLoginAnnounceView()
        }
    }

    /**
     * 依目前收合狀態更新按鈕顯示
     */
    override fun initShowHideState() {
        // Applies the stored flag without changing it, e.g. after the view is rebuilt.
        view.setDescriptionVisible(isExpanded)
    }

}
