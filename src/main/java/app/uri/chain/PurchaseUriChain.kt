package app.uri.chain

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.purchase.huawei.HmsIabPurchaseActivity
import com.normedex.mobile.gp.litv.purchase.v2.PurchaseActivity
import app.service.ConfigManager
import app.settings.ForceUpdateInfoPrefs
import app.settings.VerKeys
import text.validation.StringUtils
import app.util.UrlUtil
import app.util.VersionInfo

class PurchaseUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=purchase"

    /**
     * createIntent takes the in-app branch only while this is false.
     */
    private var converted: Boolean = false

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "purchase") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + PurchaseUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return createUnknownChain()
        }

    }

    override fun createIntent(context: Context): Intent? {
        Log.warn("UriChain", " createIntent " + uriStringValue)

        // purchase mode 1 opens the in-app purchase page, otherwise the web purchase page is opened
        if (ForceUpdateInfoPrefs.getInstance().getPurchaseMode() == 1 && !converted) {

            var intent: Intent

            // Without Google Play the HmsIabPurchaseActivity is used, and both activities receive
            // the same id and package_id extras.
            if (LitvApplication.getInstance().isGooglePlayAvailable) {
                intent = Intent(context, PurchaseActivity::class.java)
            } else {
                intent = Intent(context, HmsIabPurchaseActivity::class.java)
            }

            putStringExtra("id", "key_purchase_id", intent)
            putStringExtra("package_id", "package_id", intent)

            return intent
        } else {

            return convertToWebPurchaseIntent()
        }

    }

    /**
     * Builds an ACTION_VIEW intent to the web purchase page; the litvpc home url is prefixed directly, so
     * it must end with "/".
     */
    private fun convertToWebPurchaseIntent(): Intent {

        val id = this.getQueryParam("id")
        // With id=7 and a home url ending in /, the result starts with that url followed by
        // purchase/subscribePackage.do?to=purchaseInfo. Then id, u and s are appended through
        // UrlUtil.addQuery in that order.
        if (!StringUtils.isNullOrEmpty(id)) {

            var webUrl: String = String.format("%spurchase/subscribePackage.do?to=purchaseInfo", ConfigManager.getInstance().litvpcHomeUrl)
            webUrl = UrlUtil.addQuery(webUrl, "id", id)
            webUrl = UrlUtil.addQuery(webUrl, "u", VerKeys.getUri())
            webUrl = UrlUtil.addQuery(webUrl, "s", VersionInfo.getInstance().version)
            Log.warn("UriChain", " convertToWebPurchaseIntent id = " + id + ", final url = " + webUrl)

            return Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
        } else {
            // Without an id, the generic purchase page gets only the u and s values.
            var webUrl: String = String.format("%spurchase", ConfigManager.getInstance().litvpcHomeUrl)
            webUrl = UrlUtil.addQuery(webUrl, "u", VerKeys.getUri())
            webUrl = UrlUtil.addQuery(webUrl, "s", VersionInfo.getInstance().version)
            Log.warn("UriChain", " convertToWebPurchaseIntent id = " + id + ", final url = " + webUrl)

            return Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
        }
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_PURCHASE
}
