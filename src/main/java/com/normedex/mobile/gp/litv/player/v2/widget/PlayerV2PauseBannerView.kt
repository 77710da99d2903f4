/*
 * Hosts a pause-time banner ad inside a container and shows it over the player with a dimmed
 * background and a close button. showAd tears down any previous ad, asks BannerAdBase's factory
 * for a controller and loads it. When the controller hands back its view, that view is added to
 * the container, and a one-shot layout listener calls showAdFrame after it has been laid out.
 * Callbacks are forwarded to the PauseAdCallback given to showAd until clearAd drops it. Close
 * clicks report a dismissal before hiding the frame.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewUtils
import app.binding.PlayerPauseBannerBinding
import app.service.ConfigManager
import admodel.AdObjectDTO
import adbase.PicsUrlResolver
import ads.pause.BannerAdBase
import ads.pause.PauseAdCallback
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

class PlayerV2PauseBannerView : ConstraintLayout {

    private lateinit var binding: PlayerPauseBannerBinding

    private var adObject: AdObjectDTO? = null
    private var eventListener: PauseAdCallback? = null

    private var adController: BannerAdBase? = null

    /**
     * Stays null until onAdViewCreated and is reset on failure, on a new showAd and by clearAd;
     * while it is null, showAdFrame and hideAdFrame leave the ad alone.
     */
    private var adView: View? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.player_v2_widget_pause_banner_view, this)
        binding = PlayerPauseBannerBinding.bind(rootView)

        binding.playerV2WidgetPauseBannerCloseButton.setOnClickListener(::onCloseClicked)
    }

    //Button click callback
    private fun onCloseClicked(view: View) {
        eventListener?.onAdDismissed()
        hideAdFrame()
    }

    /**
     * The close button is hidden even when there is no ad view; the background is cleared to fully
     * transparent only when one exists.
     */
    fun hideAdFrame() {
        ViewUtils.setViewVisible(binding.playerV2WidgetPauseBannerCloseButton, false)
        if(adView == null) return
        ViewUtils.setViewVisible(adView!!, false)
        setBackgroundColor(Color.parseColor("#00000000"))
    }

    /**
     * After this, controller callbacks that still arrive find no listener and are not forwarded.
     */
    fun clearAd() {
        adView = null
        adController?.destroyAd()
        binding.container.removeAllViews()
        adObject = null
        eventListener = null
    }

    fun showAd(adObjectDTO: AdObjectDTO, onEventListener: PauseAdCallback) {

        eventListener = onEventListener

        this.adObject = adObjectDTO
        this.adView = null

        // The earlier controller is destroyed and the container emptied before the new load, so
        // old ad views are not left beside the new one.
        adController?.destroyAd()

        ViewUtils.setViewVisible(binding.playerV2WidgetPauseBannerCloseButton, false)
        binding.container.removeAllViews()

        adController = BannerAdBase.AdFactory.instance.create(adObjectDTO, this, PicsUrlProvider())
        adController?.attachAndLoad(context, object : BannerAdBase.BannerAdListener {
            override fun onAdFailed(code: String, msg: String) {
                adView = null
                Log.error("PauseBannerView", " onError : code = $code, message = $msg")
                // adObjectDTO here is the object passed to showAd, captured by this listener.
                eventListener?.onAdError(adObjectDTO, code, msg)
            }

            override fun onAdViewCreated(adView: View) {

                this@PlayerV2PauseBannerView.adView = adView

                // The banner is shown only after its first layout pass, so showAdFrame runs once
                // the view has a size; the listener removes itself on that first call.
                adView.viewTreeObserver.addOnGlobalLayoutListener(
                    BannerLayoutListener(
                        adView,
                        this@PlayerV2PauseBannerView
                    )
                )

                // Clearing again drops anything added between showAd and this callback.
                binding.container.removeAllViews()
                binding.container.addView(adView)

                Log.error("PauseBannerView", " onAdViewCreated")
            }

            // The listener's onAdLoaded is the banner's impression (it reports the pause ad
            // once); a load alone is only logged.
            override fun onAdImpression(adObjectDTO: AdObjectDTO) {
                Log.error("PauseBannerView", " onBannerAdImpression")
                eventListener?.onAdLoaded(adObjectDTO)
            }

            override fun onAdLoaded(ad: AdObjectDTO?) {
                Log.error("PauseBannerView", " onLoaded")
            }

            override fun onAdClicked(ad: AdObjectDTO?) {
                if (ad == null) return
                eventListener?.onAdClicked(ad)
            }

        })
    }

    fun showAdFrame() {

        if(adView == null) return
        ViewUtils.setViewVisible(adView!!, true)
        //make frame black transparent
        setBackgroundColor(Color.parseColor("#80000000"))
        ViewUtils.setViewVisible(binding.playerV2WidgetPauseBannerCloseButton, true)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only real position or size changes are passed on to the controller.
        if (changed) {
            adController?.onLayoutChanged(
                changed, left, top, right, bottom
            )
        }
    }

    companion object {
        /**
         * Resolves picture file names through ConfigManager for the banner controller.
         */
        private class PicsUrlProvider : PicsUrlResolver {
            override fun resolve(fileName: String): String =
                ConfigManager.getInstance().getPicsUrl(fileName)
        }

        private class BannerLayoutListener(
            private val adView: View,
            private val owner: PlayerV2PauseBannerView
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                owner.showAdFrame()
            }
        }
    }
}
