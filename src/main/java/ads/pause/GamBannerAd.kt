/*
 * Shows a banner as a Google Ad Manager medium rectangle, using the ad object's data as the ad
 * unit id. createView builds the PublisherAdView, loadAd wires an AdListener that turns SDK events
 * into the base class notifications and requests an ad, and release destroys the view. createView
 * must run before loadAd or release, since both use the lateinit view.
 */
package ads.pause

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.normedex.lib.utils.Log
import ads.dto.AdObjectDTO2

class GamBannerAd(adObjectDTO: AdObjectDTO2, adContainer: ConstraintLayout) :
    BannerAdBase(adObjectDTO, adContainer) {

    companion object GamCompanion

    private lateinit var publisherAdView: PublisherAdView

    /**
     * Left empty: this class never calls loadImage, so neither layout fitting nor image callbacks
     * have work to do.
     */
    override fun adjustLayout() {

    }

    override fun onImageLoaded(imageUrl: String?, view: View?) {

    }

    override fun createView(): View {
        publisherAdView = PublisherAdView(currentContext())
        publisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        return publisherAdView
    }

    override fun loadAd() {
        val unitId = adObject.data
        Log.debug("GAM_PauseBanner", " load ad $unitId")
        // A missing or empty unit id fails at once through notifyAdFailed, with no request made
        // and no listener attached.
        if (unitId == null || unitId == ""){
            notifyAdFailed("ERR0x0001499", "LiAdsError, unknownAdError")
        } else {
            publisherAdView.adUnitId = unitId
            publisherAdView.adListener = object : AdListener() {

                // Close and open events are only logged; they produce no notification.
                override fun onAdClosed() {
                    super.onAdClosed()
                    Log.debug("GAM_PauseBanner", " onAdClosed")
                }

                // The integer SDK error code is passed on as the failure code string, so 3 becomes
                // "3".
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Log.debug("GAM_PauseBanner", " onAdFailedToLoad, errorCode = $errorCode")
                    notifyAdFailed(errorCode.toString(), "gam load fail")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Log.debug("GAM_PauseBanner", " onAdImpression")
                    notifyAdImpression()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    notifyAdClicked()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.debug("GAM_PauseBanner", " onAdLoaded")
                    notifyAdLoaded()
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    Log.debug("GAM_PauseBanner", " onAdOpened")
                }

            }

            val adRequest = PublisherAdRequest.Builder().build()
            Log.debug("GAM_PauseBanner", " load ad $unitId by adRequest")
            // Results arrive later through the listener set above.
            publisherAdView.loadAd(adRequest)
        }
    }

    override fun release() {
        publisherAdView.destroy()

    }
}
