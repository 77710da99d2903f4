/*
 * Defines the shared lifecycle for pause-screen banner ads: attachAndLoad stores the context and
 * listener, asks the subclass for its view, hands that view to the listener, then starts the
 * subclass load. Subclasses report results through the protected notify methods, which forward to
 * the stored listener. AdFactory picks the concrete subclass.
 */
package ads.pause

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ads.dto.AdObjectDTO2
import ads.liads.roll.BaseAd
import ads.liads.roll.PicsProvider

/**
 * Banner ad base
 */
abstract class BannerAdBase(adObjectDTO: AdObjectDTO2, bannerAdContainer: ConstraintLayout) : BaseAd(adObjectDTO, bannerAdContainer) {

    private var context: Context? = null
    private var listener: BannerAdListener? = null
    private var enabled = true

    protected fun currentContext(): Context? {
        return context
    }

    /**
     * The context must be stored before createView, which reads it through currentContext, and the
     * view reaches the listener before loadAd so it can be placed before any load callback fires.
     */
    fun attachAndLoad(context: Context, onBannerAdListener: BannerAdListener) {
        this.listener = onBannerAdListener
        this.context = context
        val adView = createView()
        onBannerAdListener.onViewCreated(adView)
        loadAd()
    }

    fun destroyAd(){
        release()
    }

    /**
     * create ad view
     */
    protected abstract fun createView(): View

    /**
     * load the ad into the created view
     */
    protected abstract fun loadAd()

    /**
     * release the ad view resources
     */
    protected abstract fun release()

    /**
     * Each notify method does nothing until attachAndLoad has set a listener.
     */
    protected fun notifyAdLoaded(){
        listener?.onAdLoaded(adObject)
    }

    protected fun notifyAdFailed(code: String, msg: String){
        listener?.onAdFailed(code, msg)
    }

    protected fun notifyAdImpression(){
        listener?.onAdImpression(adObject)
    }

    protected fun notifyAdClicked(){
        listener?.onAdClicked(adObject)
    }

    interface BannerAdListener {
        fun onViewCreated(view: View)
        fun onAdLoaded(adObject: AdObjectDTO2)
        fun onAdFailed(code: String, msg: String)
        fun onAdImpression(adObject: AdObjectDTO2)
        fun onAdClicked(adObject: AdObjectDTO2)
    }

    open class AdFactory {

        companion object {
            fun create(
                adObjectDTO: AdObjectDTO2,
                adContainer: ConstraintLayout,
                picProvider: PicsProvider
            ) : BannerAdBase?{
                // isLitv is checked first, so such an object gets an image banner even if its
                // schema is GAM; anything else yields null.
                return if (adObjectDTO.isLitv){
                    ImageBannerAd(adObjectDTO,  adContainer).apply {
                        setPicProvider(picProvider)
                    }
                } else if (adObjectDTO.schema == AdObjectDTO2.GAM_SOURCE) {
                    GamBannerAd(adObjectDTO, adContainer).apply {
                        setPicProvider(picProvider)
                    }
                } else null
            }
        }

    }
}
