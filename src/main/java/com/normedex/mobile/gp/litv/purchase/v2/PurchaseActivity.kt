/*
 * Runs the in-app purchase screen as a passive view driven by a PurchasePresenter. onCreate builds
 * the layout binding, a Google Play billing service and the presenter, which receives this
 * activity, and click handlers forward user actions to that presenter. The presenter answers
 * through the show, open and set callbacks, most of which post their work with runOnUiThread
 * before rendering package columns, promotion views, dialogs, loading and error states. onStart
 * refreshes login state and loads the purchase list each time the screen becomes visible, and the
 * billing service is destroyed only in an onStop that happens while the activity is finishing. The
 * log methods turn PackageItem data into Firebase analytics events.
 */
package com.normedex.mobile.gp.litv.purchase.v2

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity
import app.attrs.ViewUtils
import app.billing2.BillingService
import app.billing2.GooglePlayBilling
import app.binding.ActivityIabPurchaseV2Binding
import app.dialog2.DefaultDialog
import app.dialog2.LoadingDialog
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.GroupItem
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PackageItem
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PromotionItem
import app.iab.purchase.PurchasePresenter
import app.iab.purchase.PurchasePresenterContract
import app.iab.purchase.PurchaseView
import purchaseui.PackageGroupUi
import account.AccountManager
import analytics.GoogleTracker
import app.service.ConfigManager
import app.settings.ForceUpdateInfoPrefs
import app.uri.chain.LoginUriChain

class PurchaseActivity : LiTVBaseActivity(), PurchaseView {

    private lateinit var binding: ActivityIabPurchaseV2Binding
    /**
     * Created in onCreate with this activity and the billing service; click handlers and span
     * clicks route through it, so it must not be touched before onCreate.
     */
    private lateinit var presenter: PurchasePresenterContract
    /**
     * Owned by this activity: created in onCreate and destroyed in onStop once isFinishing is
     * true, so a stop that does not finish the activity keeps it alive.
     */
    private lateinit var billingSdk: BillingService
    /**
     * Description images of the groups currently rendered, kept so updateDescriptionVisibility can
     * toggle them together; refilled by renderGroups and emptied by clearPackageViews.
     */
    private val descriptionImageViews = ArrayList<ImageView>()
    /**
     * The loading dialog currently shown, if any; showLoadingDialog always dismisses it before
     * creating a replacement.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Read once from a resource boolean in onCreate; when true, onResume refreshes login state in
     * addition to onStart.
     */
    private var isTablet = false

    companion object {
        private const val TAG = "PurchaseActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityIabPurchaseV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        billingSdk = GooglePlayBilling(this)
        // The presenter is built after the billing service because it takes that service as a
        // constructor argument.
        presenter = PurchasePresenter(this, billingSdk)
        isTablet = resources.getBoolean(R.bool.isTablet)

        // The toolbar's navigation icon only finishes the activity.
        findViewById<Toolbar>(R.id.iab_purchase_v2_toolbar).let {
            setSupportActionBar(it)

            it.setNavigationOnClickListener {
                onBackClicked()
            }
        }

        binding.privacy.setOnClickListener {
            onGroupActionClicked()
        }

        binding.contract.setOnClickListener {
            onRestoreClicked()
        }

        binding.questionHelp.setOnClickListener {
            onHelpClicked()
        }

        // The Play deep link opens the store's subscription page directly; the other footer views
        // only forward to a presenter action.
        binding.googlePlayDeepLink.setOnClickListener {
            openSubscriptions()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.warn(TAG, "lifeCircle onResume")

        // On tablets login state is refreshed on every resume as well, so a pause that ends
        // without a stop still refreshes it.
        if (isTablet) {
            presenter.updateLoginState()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.warn(TAG, "lifeCircle onPause")
    }

    override fun onStart() {
        super.onStart()
        Log.warn(TAG, "lifeCircle onStart")

        // Runs on every start, so coming back from another activity, such as the login page,
        // refreshes login state and reloads the list.
        presenter.updateLoginState()

        presenter.loadPurchaseList()
    }

    override fun onStop() {
        super.onStop()
        Log.warn(TAG, "lifeCircle onStop")

        // release the billing instance when the activity is finishing
        if (isFinishing) {
            billingSdk.destroy()
        }
    }

    /**
     * Returns the group id to focus: a non-empty "id" query parameter on the intent's data URI
     * wins, then a non-empty "key_purchase_id" extra, otherwise "". For example a URI ending in
     * ?id=12 returns "12", while ?id= with no value falls through to the extra.
     */
    override fun getFocusGroupId(): String? {
        val iabIntent = intent
        if (iabIntent == null) {
            Log.error(TAG, "getPkgCategoryIdFromBundle fromIntent is null")
            return ""
        }

        // 優先使用URI queryParameter，沒有時再fallback回bundle的方式
        val uri = iabIntent.data
        if (uri != null) {
            val bsmPkgCategoryIdFromUri = uri.getQueryParameter("id")
            if (!bsmPkgCategoryIdFromUri.isNullOrEmpty()) {
                Log.debug(TAG, "getPkgCategoryIdFromBundle bsmPkgCategoryIdFromUri = $bsmPkgCategoryIdFromUri")
                return bsmPkgCategoryIdFromUri
            }
        }

        val bsmPkgCategoryIdFromBundle = iabIntent.getStringExtra("key_purchase_id")
        if (bsmPkgCategoryIdFromBundle.isNullOrEmpty()) {
            Log.error(TAG,"getPkgCategoryIdFromBundle fail, bsmPkgCategoryIdFromBundle = $bsmPkgCategoryIdFromBundle")
            return ""
        }
        Log.debug(TAG,"getPkgCategoryIdFromBundle bsmPkgCategoryIdFromBundle = $bsmPkgCategoryIdFromBundle")
        return bsmPkgCategoryIdFromBundle
    }

    /**
     * This follows the same precedence as getFocusGroupId: the URI's "package_id" query parameter
     * wins, then the "package_id" extra. When both are missing or empty it returns "".
     */
    override fun getFocusBsmPackageId(): String? {
        // The run block returns "" from the whole method when there is no intent, so callers get
        // an empty string rather than null.
        val iabIntent: Intent = intent ?: run {
            Log.error(TAG, "getFocusBsmPackageIdFromBundle fromIntent is null")
            return ""
        }
        // 優先使用URI queryParameter，沒有時再fallback回bundle的方式
        val uri = iabIntent.data
        if (uri != null) {
            val bsmPkgCategoryIdFromUri = uri.getQueryParameter("package_id")
            if (!bsmPkgCategoryIdFromUri.isNullOrEmpty()) {
                Log.debug(TAG, "getFocusBsmPackageIdFromBundle bsmPkgCategoryIdFromUri = $bsmPkgCategoryIdFromUri")
                return bsmPkgCategoryIdFromUri
            }
        }

        val bsmPkgIdFromBundle = iabIntent.getStringExtra("package_id")
        if (bsmPkgIdFromBundle.isNullOrEmpty()) {
            Log.error(TAG, "getFocusBsmPackageIdFromBundle fail, bsmPkgIdFromBundle = $bsmPkgIdFromBundle")
            return ""
        } else {
            return bsmPkgIdFromBundle
        }
    }

    override fun logViewItem(packageItem: PackageItem) {
        // The event value is the package price converted to Double, the currency is fixed to TWD,
        // and the single item comes from buildItemBundle.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "TWD")
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, packageItem.price.toDouble())
        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf<Parcelable?>(buildItemBundle(packageItem)))
        Log.info(TAG, " sendFirebaseLogEventViewItem $bundle")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    /**
     * Every package of every group is added in order, then the promotion only when it is non-null
     * and enabled; groups of 3 and 2 packages plus an enabled promotion give 6 item bundles. The
     * promotion can go through buildItemBundle because the compiler accepts it where a PackageItem
     * is expected.
     */
    override fun logViewItemList(promotion: PromotionItem?, groups: ArrayList<GroupItem>) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, "購買服務")
        val bundleList: ArrayList<Bundle> = ArrayList<Bundle>()
        for (group in groups) {
            for (packageItem in group.packages) {
                bundleList.add(buildItemBundle(packageItem))
            }
        }
        if (promotion != null) {
            if (promotion.enable) {
                bundleList.add(buildItemBundle(promotion))
            }
        }
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundleList)
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle)
    }

    override fun logSelectPromotion(promotion: PromotionItem) {
        val bundle = Bundle()
        // The promotion's description URL is sent as the creative name, and the promotion itself
        // is the only item.
        bundle.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "購買服務頁banner")
        bundle.putString(FirebaseAnalytics.Param.CREATIVE_NAME, promotion.descriptionUrl)
        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf<Parcelable?>(buildItemBundle(promotion)))
        Log.info(TAG, " sendFirebaseLogEventSelectPromotion $bundle")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent(FirebaseAnalytics.Event.SELECT_PROMOTION, bundle)
    }

    override fun logBeginCheckout(packageItem: PackageItem) {
        // Same payload as logViewItem, sent under the begin_checkout event instead.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "TWD")
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, packageItem.price.toDouble())
        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf<Parcelable?>(buildItemBundle(packageItem)))
        Log.info(TAG, " sendFirebaseLogEventBeginCheckout $bundle")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle)
    }

    override fun logPurchased(packageItem: PackageItem, purchaseId: String) {
        // The transaction is recorded with GoogleTracker before the Firebase purchase event; both
        // use purchaseId as the transaction id and the package price as value.
        recordTransaction(packageItem, purchaseId)

        val item = buildItemBundle(packageItem)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseId)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "TWD")
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, packageItem.price.toDouble())
        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf<Parcelable?>(item))
        Log.info(TAG, " sendFirebaseLogEventPurchased, bundle = $bundle")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    override fun getRestoreWarning(): String {
        // The fixed contact sentence is appended right after the resource text with no separator
        // added between them.
        return resources.getString(R.string.iab_purchase_v2_restore_warning) + "如仍有疑慮，請電洽客服：(02)5550-0100"
    }

    override fun showDialog(title: String?, message: String?) {
        // Posting through runOnUiThread lets the presenter call this from any thread; on the UI
        // thread the dialog is shown immediately.
        runOnUiThread { showMessageDialog(title, message) }
    }

    override fun showPurchaseSuccessDialog(title: String?, message: String?) {

        val positiveButtonLabel = resources.getString(R.string.button_i_know)
        // Unlike showMessageDialog, the button here goes through onMessageDialogOk, which
        // dismisses the dialog and then reloads through the presenter.
        DefaultDialog.newInstance(title, message, positiveButtonLabel, "")
                .setPositiveListener { dialog, view ->
                    onMessageDialogOk(dialog, view)
                }
                .show(supportFragmentManager, TAG)
    }

    override fun showRepurchaseDialog(item: PackageItem, isPurchasedOtherPlatform: Boolean) {
        // Only the platform flag is passed on; the item itself is not used to build the warning.
        runOnUiThread { showRepurchaseWarning(isPurchasedOtherPlatform) }
    }

    override fun setDescriptionVisible(visible: Boolean) {
        runOnUiThread { updateDescriptionVisibility(visible) }
    }

    override fun showPackageGroups(groups: ArrayList<PackageGroupUi>) {
        runOnUiThread { renderGroups(groups) }
    }

    override fun showNoRestorablePurchase() {
        runOnUiThread { showNoSkuToRestore() }
    }

    override fun showSubsNotSupportedDialog() {
        runOnUiThread { showSubsNotSupported() }
    }

    override fun showRestoreAnnounceView() {
       runOnUiThread { showRestoreAnnounce() }
    }

    override fun showNotLoginAnnounceView() {
        runOnUiThread { showNotLoginAnnounce() }
    }

    override fun setPromoIconVisibility(hasPromotion: Boolean) {
        runOnUiThread { setPromoIconVisible(hasPromotion) }
    }

    override fun openPrivacyPage() {
        runOnUiThread { openPrivacy() }
    }

    override fun openFaq() {
        runOnUiThread { openSupportCenter() }
    }

    override fun openContractPage() {
        runOnUiThread { openContract() }
    }

    override fun openLoginScreen() {
        runOnUiThread { openLoginPage() }
    }

    override fun showLoading(loading: Boolean) {
        runOnUiThread { showLoadingDialog(loading) }
    }

    override fun setPromotionDialogVisible(visible: Boolean) {
        runOnUiThread { updatePromoDetail(visible) }
    }

    override fun showRestoreSuccessList(restoreSuccessPackageItemList: ArrayList<PackageItem>) {
        runOnUiThread { showRestoreSuccess(restoreSuccessPackageItemList) }
    }

    override fun showPromotion(promotion: PromotionItem) {
        runOnUiThread { bindPromotion(promotion) }
    }

    override fun showErrorView(errorCode: String, errorMessage: String, shouldShowRetry: Boolean) {
        runOnUiThread { showRestoreError(errorCode, errorMessage, shouldShowRetry) }
    }

    override fun setErrorViewVisible(show: Boolean) {
        runOnUiThread { setCloudErrorVisible(show) }
    }

    /**
     * Formats the announce template with the account's display phone, then turns the last 7
     * characters into an underlined link; a 30-character message gets the span over indices 23 to
     * 30. The span and the whole text view both call onClickRestorePurchase, so a tap anywhere on
     * the text runs the same action. setSpan throws if the message is shorter than 7 characters.
     */
    private fun showRestoreAnnounce() {
        var warningMsg = resources.getString(R.string.iab_purchase_v2_restore_top_announce_format)
        var replace = AccountManager.getInstance().getDisplayPhone(true)
        warningMsg = String.format(warningMsg, replace)
        val sbWarning = SpannableStringBuilder()
        sbWarning.append(warningMsg)
        val accountTransferClickSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true  // Add underline text style
                ds.color = Color.parseColor("#c35ef9") // to make sure this link remain same color
            }

            override fun onClick(widget: View) {
                presenter.onClickRestorePurchase()
            }
        }
        // 最後7個字為可點擊的連結
        sbWarning.setSpan(accountTransferClickSpan, warningMsg.length - 7, warningMsg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.desc.text = sbWarning
        binding.desc.setOnClickListener {
            presenter.onClickRestorePurchase()
        }
    }

    private fun showNoSkuToRestore() {
        val titleTemplate = resources.getString(R.string.iab_purchase_v2_restore_no_sku_need_to_restore_title)
        val messageTemplate = resources.getString(R.string.iab_purchase_v2_restore_no_sku_need_to_restore_message)
        showDialog(titleTemplate, messageTemplate)
    }

    /**
     * Same pattern as showRestoreAnnounce, but the template is used unformatted and the link
     * covers the five characters at indices 3 to 7, because the end index 8 is exclusive. The text
     * must be at least 8 characters long or setSpan throws.
     */
    private fun showNotLoginAnnounce() {
        // 未登入訊息
        var warningMsg = resources.getString(R.string.iab_purchase_v2_restore_top_announce_not_login_format)
        val sbWarning = SpannableStringBuilder()
        sbWarning.append(warningMsg)
        val loginClickSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true  // Add underline text style
                ds.color = Color.parseColor("#c35ef9") // to make sure this link remain same color
            }

            override fun onClick(widget: View) {
                presenter.onClickRestorePurchase()
            }
        }
        sbWarning.setSpan(loginClickSpan, 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.desc.text = sbWarning

        binding.desc.setOnClickListener {
            presenter.onClickRestorePurchase()
        }
    }

    private fun openSubscriptions() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
    }

    /**
     * Tags the icon, detail image and detail button with the promotion so their listeners can read
     * it back; the detail button's listener is attached later in updatePromoDetail and reads this
     * tag. Icon clicks are ignored unless the tag is a PromotionItem. The floating icon is made
     * visible only after both image loads have been started.
     */
    private fun bindPromotion(promotion: PromotionItem) {
        loadImage(binding.promoIcon, promotion.buttonURL)
        binding.promoIcon.tag = promotion
        binding.promoIcon.setOnClickListener {
            it?.tag?.let {
                if (it is PromotionItem) {
                    presenter.onClickPromotion(it)
                }
            }
        }

        loadImage(binding.promoDetailImage, promotion.descriptionUrl)
        binding.promoDetailImage.tag = promotion
        binding.promoDetailButton.tag = promotion

        // 顯示浮動按鈕
        ViewUtils.setViewVisible(binding.promoIcon, true)
    }

    /**
     * Removes the view from its current ViewGroup parent, if any, so it can be dropped or re-added
     * without addView throwing because the view already has a parent.
     */
    private fun detachFromParent(view: View) {
        val parent = view.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * Applies one visibility to every tracked description image and sets the button label to the
     * hide text when visible or the show text when hidden. The click listener is reassigned on
     * every call and only asks the presenter to toggle.
     */
    private fun updateDescriptionVisibility(visible: Boolean) {
        for (iv in descriptionImageViews) {
            ViewUtils.setViewVisible(iv, visible)
        }
        val toggleText = if (visible) {
            resources.getString(R.string.iab_purchase_v2_desc_hide_text)
        } else {
            resources.getString(R.string.iab_purchase_v2_desc_show_text)
        }
        binding.descButton.text = toggleText
        binding.descButton.setOnClickListener {
            presenter.onClickShowHide()
        }
    }

    /**
     * When hidden, only the outer container's touch listener is removed. When shown, touches on
     * the white panel return true and stop there, while an ACTION_DOWN that reaches the outer
     * container dismisses the dialog through the presenter. Null views or events and all other
     * actions return false.
     */
    private fun updatePromoDetail(visible: Boolean) {

        ViewUtils.setViewVisible(binding.promoDetailContainer, visible)

        if (!visible) {
            binding.promoDetailContainer.setOnTouchListener(null)
            return
        }

        // 白色區域吃掉觸控事件，不往外層傳
        binding.promoDetailContainerWhiteArea.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return if (v == (binding.promoDetailContainerWhiteArea)) {
                    true
                } else false
            }
        })
        binding.promoDetailContainer.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                if (event == null) {
                    return false
                }
                if (v == null) {
                    return false
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    Log.warn(TAG, " touch view $v")
                    presenter.onPromotionDialogDismiss()
                    return true
                }
                return false
            }
        })

        // The close icon and purchase button are rebound on each show; the button reads the
        // promotion from the tag set in bindPromotion and ignores clicks without a PromotionItem
        // tag.
        binding.promoDetailCloseIcon.setOnClickListener {
            onPromoClicked()
        }

        binding.promoDetailButton.setOnClickListener {
            it?.tag?.let {
                if (it is PromotionItem) {
                    presenter.onClickPromotionPurchase(it)
                }
            }
        }
    }

    private fun showLoadingDialog(showLoading: Boolean) {
        // Any current loading dialog is always dismissed first, so at most one is on screen.
        // showLoading(false) therefore only hides it, and showLoading(true) replaces it with a
        // fresh, non-cancelable one.
        loadingDialog?.dismiss()

        if (showLoading) {
            loadingDialog = LoadingDialog.newInstance("讀取中")
            loadingDialog?.isCancelable = false
            if (loadingDialog?.isAdded == false) {
                loadingDialog?.show(supportFragmentManager.beginTransaction(), TAG)
            }
        }
    }

    private fun setCloudErrorVisible(visible: Boolean) {
        ViewUtils.setViewVisible(binding.cloudErrorView, visible)
    }

    private fun showMessageDialog(title: String?, message: String?) {
        val positiveButtonLabel = resources.getString(R.string.button_i_know)
        DefaultDialog.newInstance(title, message, positiveButtonLabel, "").show(supportFragmentManager, TAG)
    }

    private fun setPromoIconVisible(visible: Boolean) {
        ViewUtils.setViewVisible(binding.promoIcon, visible)
    }

    /**
     * Swaps the package list for the error view: the scroller is hidden, the error view shown and
     * loading dismissed before the message is filled in. Those calls post through runOnUiThread,
     * which runs at once here because this already runs on the UI thread. Code 500 with status
     * timeout shows as (500, timeout). The retry button is shown only when shouldShowRetry is
     * true.
     */
    private fun showRestoreError(errorCode: String, errorStatus: String, shouldShowRetry: Boolean) {
        ViewUtils.setViewVisible(binding.scroller, false)
        setErrorViewVisible(true)
        showLoading(false)

        // 設置訊息
        binding.cloudErrorView.setCloudImageVisible(true)
        binding.cloudErrorView.setErrorMessage("讀取商品失敗\n錯誤代碼 : ($errorCode, $errorStatus)")
        binding.cloudErrorView.setRetryVisible(shouldShowRetry)
        binding.cloudErrorView.setLlBtnErrorRetryClickListener {
            onRetryClicked()
        }
    }

    /**
     * The other-platform wording is used only when purchase transfer is enabled in
     * ForceUpdateInfoPrefs and the purchase flag is true; every other combination shows the
     * already-subscribed wording.
     */
    private fun showRepurchaseWarning(purchase: Boolean) {
        val forceUpdateInfoPrefs = ForceUpdateInfoPrefs.getInstance()
        if (forceUpdateInfoPrefs.isEnablePurchaseTransfer) {
            showDialog("重復購買提醒", if (purchase) "您已於其他平台購買此服務，請勿重複購買。" else "您已訂閱此套餐，無需重復購買。")
        } else {
            showDialog("重復購買提醒", "您已訂閱此套餐，無需重復購買。")
        }
    }

    private fun onBackClicked() {
        finish()
    }

    private fun onGroupActionClicked() {
        presenter.onClickCustomerService()
    }

    private fun onRestoreClicked() {
        presenter.onClickClose()
    }

    private fun onHelpClicked() {
        presenter.onClickFaq()
    }

    private fun onRetryClicked() {
        presenter.onClickRetry()
    }

    private fun onPromoClicked() {
        presenter.onClickPromotionClose()
    }

    /**
     * Dismisses the dialog first, then asks the presenter to reload its data.
     */
    private fun onMessageDialogOk(dialog: DialogFragment, view: View) {
        dialog.dismiss()
        presenter.reload()
    }

    /**
     * Skipped once the activity is destroyed, because Glide.with on a destroyed activity refuses
     * to start a load. Any exception from starting the load is printed and swallowed, leaving the
     * image unchanged; a null url is passed to Glide as it is.
     */
    private fun loadImage(imageView: ImageView, url: String?) {
        if (isDestroyed) return
        try {
            if (imageView.context==null) {
                return
            }
            Glide.with(this).load(url).into(imageView)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // 移除上一次顯示的所有欄位與描述圖片
    private fun clearPackageViews() {
        for (imageView in descriptionImageViews) {
            detachFromParent(imageView)
        }
        descriptionImageViews.clear()
        // The scroller is shown again here because showRestoreError hides it.
        ViewUtils.setViewVisible(binding.scroller, true)
        binding.columnsContainer.removeAllViews()
    }

    /**
     * Rebuilds the columns from scratch. Groups whose package list is null or empty are skipped;
     * each other group gets one vertical column with its package images in order, followed by its
     * description image. For example groups of 2 and 3 packages give two columns holding 3 and 4
     * images. Images are inflated without a parent and added right away, and only the description
     * images are recorded in descriptionImageViews.
     */
    private fun renderGroups(groups: ArrayList<PackageGroupUi>) {
        val inflater = LayoutInflater.from(this)
        clearPackageViews()
        for (group in groups) {
            // 顯示這個group的所有packages
            val packages = group.packages
            if (packages == null || packages.isEmpty()) {
                Log.warn(TAG, " packages is null or empty ")
                continue
            }
            val layout = inflater.inflate(R.layout.widget_purchase_v2_pkg_column, binding.columnsContainer, false) as LinearLayout
            layout.orientation = LinearLayout.VERTICAL
            binding.columnsContainer.addView(layout)

            // 所有的packages，顯示成一排
            for (uiPackage in packages) {
                val imageUrl = uiPackage.imageUrl
                val pkgImage = inflater.inflate(R.layout.widget_purchase_v2_pkg_card_image_view,
                    null) as ImageView
                // The tag carries the package. The listener ignores clicks whose tag is missing or
                // not a PackageItem.
                pkgImage.tag = uiPackage.item
                pkgImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val tag = v?.tag ?: return
                        if (tag !is PackageItem) {
                            return
                        }
                        presenter.onClickPackageItem(tag)
                    }
                })
                layout.addView(pkgImage)
                // The load is started after the image is attached to the column, and loadImage
                // does nothing once the activity is destroyed.
                loadImage(pkgImage, imageUrl)
            }

            // 顯示這個group的描述圖片
            val descImage = inflater.inflate(R.layout.widget_purchase_v2_pkg_desc_image_view,
                null) as ImageView
            loadImage(descImage, group.groupItem.descriptionUrl)

            descImage.tag = group.groupItem
            layout.addView(descImage)

            descriptionImageViews.add(descImage)
        }

        // The show/hide state is applied only after the columns exist, so the new description
        // images follow it.
        presenter.initShowHideState()
    }

    /**
     * Both pressing the button and any dismissal finish the activity, so the screen cannot stay
     * open once this dialog closes.
     */
    private fun showSubsNotSupported() {
        val positiveButtonLabel = resources.getString(R.string.button_i_know)
        DefaultDialog.newInstance(
            resources.getString(R.string.iab_purchase_v2_subs_not_support_title),
            resources.getString(R.string.iab_purchase_v2_subs_not_support_message),
            positiveButtonLabel,
            ""
        )
            .setPositiveListener { dialog, view ->
                finishOnDialogOk(dialog, view)
            }
            .setDismissListener {
                finishOnDialogDismiss(it)
            }
            .show(supportFragmentManager, TAG)
    }

    private fun openPrivacy() {
        // The page path is appended directly to the configured home URL with no separator added;
        // openContract builds its link the same way.
        val privacyHref: String = ConfigManager.getInstance().getLitvpcHomeUrl() + "privacy.do"
        openUrlInBrowser(privacyHref)
    }

    private fun openContract() {
        val contractHref: String = ConfigManager.getInstance().getLitvpcHomeUrl() + "contract.do"
        openUrlInBrowser(contractHref)
    }

    private fun openSupportCenter() {
        val url = "https://support.example/hc/zh-tw/sections/115000279614"
        openUrlInBrowser(url)
    }

    /**
     * Navigation goes through LoginUriChain; coming back runs onStart, which refreshes login state
     * and reloads the list.
     */
    private fun openLoginPage() {
        navigate(LoginUriChain())
    }

    /**
     * With one item, the message formats the success template with that package's name. With more,
     * the names are first joined by a comma and a newline, so packages A and B become A,\nB inside
     * the template. The title variable is then overwritten with the success title, and the message
     * held in currency is shown. The list must hold at least one item, because index 0 is read
     * when size is 0 or 1.
     */
    private fun showRestoreSuccess(restoreSuccessPackageItemList: ArrayList<PackageItem>) {
        Log.info(TAG, " [restoreFlow] restoreSuccessPackageItemList$restoreSuccessPackageItemList")

        var titleTemplate: String
        var messageTemplate: String
        val currency = if (restoreSuccessPackageItemList.size <= 1) {
            titleTemplate = resources.getString(R.string.iab_purchase_v2_restore_success_message_format)
            String.format(titleTemplate, restoreSuccessPackageItemList[0].name)
        } else {
            // 多種套餐，名稱以逗號換行串接
            val delimiter = ",\n"
            messageTemplate = restoreSuccessPackageItemList.joinToString(delimiter, transform = PackageItem::name)
            titleTemplate = resources.getString(R.string.iab_purchase_v2_restore_success_message_format)
            String.format(titleTemplate, messageTemplate)
        }
        titleTemplate = resources.getString(R.string.iab_purchase_v2_restore_success_title)
        showDialog(titleTemplate, currency)
    }

    /**
     * Both finish helpers ignore their arguments; their parameters match the dialog's positive and
     * dismiss listener signatures.
     */
    private fun finishOnDialogOk(dialog: DialogFragment, view: View) {
        finish()
    }

    private fun finishOnDialogDismiss(di: DialogInterface) {
        finish()
    }

    /**
     * Maps a package to the analytics item keys: the Play product id as item_id, the name, the
     * period type as item_variant and the price as a Double. Every log method builds its items
     * through this.
     */
    private fun buildItemBundle(item: PackageItem): Bundle {
        val itemInBundle = Bundle()
        itemInBundle.putString("item_id", item.iabProductId)
        itemInBundle.putString("item_name", item.name)
        itemInBundle.putString("item_variant", item.periodType)
        itemInBundle.putDouble("price", item.price.toDouble())
        return itemInBundle
    }

    /**
     * Sends the purchase to GoogleTracker with quantity 1, the package price in two argument
     * positions and the order id identifying the transaction.
     */
    private fun recordTransaction(packageItem: PackageItem, orderId: String) {
        GoogleTracker.getInstance().sendPurchase(packageItem.iabProductId,
            packageItem.name,
            packageItem.price.toDouble(),
            1,
            orderId,
            packageItem.price.toDouble(),
            "transaction")
    }
}
