/*
 * Declares the calls the presenter makes into the purchase screen. These are a few queries that
 * return values, log calls that take the viewed or bought items, and show, set and open calls that
 * change what is on screen.
 */
package app.iab.purchase

import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.GroupItem
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PackageItem
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PromotionItem
import purchaseui.PackageGroupUi

/**
 * The Google Play purchase page as [PurchasePresenter] drives it (PurchaseActivity).
 */
interface PurchaseView {
    /**
     * Both focus ids may be null.
     */
    fun getFocusGroupId(): String?
    fun getFocusBsmPackageId(): String?
    fun logViewItem(packageItem: PackageItem)
    /**
     * The promotion is nullable here, while logSelectPromotion requires one.
     */
    fun logViewItemList(promotion: PromotionItem?, groups: ArrayList<GroupItem>)
    fun logSelectPromotion(promotion: PromotionItem)
    fun logBeginCheckout(packageItem: PackageItem)
    fun logPurchased(packageItem: PackageItem, purchaseId: String)
    fun getRestoreWarning(): String
    fun showDialog(title: String?, message: String?)
    fun showPurchaseSuccessDialog(title: String?, message: String?)
    fun showRepurchaseDialog(item: PackageItem, isPurchasedOtherPlatform: Boolean)
    fun setDescriptionVisible(visible: Boolean)
    fun showPackageGroups(groups: ArrayList<PackageGroupUi>)
    fun showNoRestorablePurchase()
    fun showSubsNotSupportedDialog()
    fun showRestoreAnnounceView()
    fun showNotLoginAnnounceView()
    fun setPromoIconVisibility(hasPromotion: Boolean)
    fun openPrivacyPage()
    fun openFaq()
    fun openContractPage()
    fun openLoginScreen()
    fun showLoading(loading: Boolean)
    fun setPromotionDialogVisible(visible: Boolean)
    fun showRestoreSuccessList(restoreSuccessPackageItemList: ArrayList<PackageItem>)
    fun showPromotion(promotion: PromotionItem)
    /**
     * The retry flag comes with the code and message; setErrorViewVisible takes no text and only
     * toggles visibility.
     */
    fun showErrorView(errorCode: String, errorMessage: String, shouldShowRetry: Boolean)
    fun setErrorViewVisible(show: Boolean)
}
