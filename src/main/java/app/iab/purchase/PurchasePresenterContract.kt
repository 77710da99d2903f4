/*
 * Lists the user actions and lifecycle prompts that the purchase screen forwards to its presenter;
 * the interface holds no state and fixes no call order.
 */
package app.iab.purchase

import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PackageItem
import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PromotionItem

/**
 * What PurchaseActivity asks of its presenter ([PurchasePresenter]).
 */
interface PurchasePresenterContract {
    fun onClickClose()
    fun onClickFaq()
    fun onClickCustomerService()
    fun reload()
    fun onClickPackageItem(packageItem: PackageItem)
    fun onClickPromotion(promotionItem: PromotionItem)
    fun onClickShowHide()
    fun onClickRestorePurchase()
    fun onClickRetry()
    fun onClickPromotionClose()
    fun onClickPromotionPurchase(promotionItem: PromotionItem)
    /**
     * A call without arguments passes false for forceFromServer.
     */
    fun loadPurchaseList(forceFromServer: Boolean = false)
    fun onPromotionDialogDismiss()
    fun updateLoginState()
    fun initShowHideState()
}
