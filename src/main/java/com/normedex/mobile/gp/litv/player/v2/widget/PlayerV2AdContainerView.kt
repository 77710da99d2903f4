/*
 * Hosts one in-stream ad at a time inside a ConstraintLayout. showInStreamAd builds an
 * AdController from the ad object and its companion slots, passing this view as the container for
 * the ad's views. It then relays the controller's start, load, progress, error and finish events
 * to a VideoAdEventListener. Layout and window-focus changes are passed on to whichever controller
 * is current. Each WebView child that gets added is attached to the gesture handler, so
 * setAdGestureCallbacks has to be called before the ad adds its views. clearAd drops the callbacks
 * and listener and then stops the controller.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.normedex.lib.data.ad.response.model.AdObjectDTO
import com.normedex.lib.player.hls.M3U8Parser
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.AdGestureHandler
import com.normedex.mobile.gp.litv.player.v2.ad.VideoAdEventListener
import com.normedex.mobile.gp.litv.player.v2.ad.controller.AdController

class PlayerV2AdContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Controller for the current ad. It is null before the first ad and after one finishes, and
     * every isShowing check treats null as not showing.
     */
    private var adController: AdController? = null
    private var videoAdEventListener: VideoAdEventListener? = null
    /**
     * Can be replaced through setM3U8Parser; it is initialized with this view's context each time
     * an ad is accepted.
     */
    private var m3u8Parser: M3U8Parser = M3U8Parser("")

    /**
     * Set only through setAdGestureCallbacks. Both fields must be non-null when a WebView is
     * added, otherwise that WebView is not attached for gestures.
     */
    private var adGestureHandler: AdGestureHandler? = null
    private var adGestureListener: AdGestureHandler.AdGestureListener? = null

    // Forwards play-state and drag callbacks to the given listener; the others are ignored.
    class ForwardingGestureListener(private val listener: AdGestureHandler.AdGestureListener) : AdGestureHandler.AdGestureListener {
        override fun onPlayStateChanged(isAdPlaying: Boolean, isPlayerPaused: Boolean) {
            listener.onPlayStateChanged(isAdPlaying, isPlayerPaused)
        }

        override fun onHorizontalDrag(displacementX: Int) {
            listener.onHorizontalDrag(displacementX)
        }

        override fun onVerticalScroll(scrollDy: Int) {
            listener.onVerticalScroll(scrollDy)
        }

        override fun onOverscroll(overscrolled: Boolean, containerHeight: Long) {}
        override fun onPositionChanged(currPlayedPositionMs: Long) {}
        override fun onScroll(distanceY: Float, distanceX: Float) {}
    }

    /**
     * Returns false when there is no controller.
     */
    fun isAdShowing(): Boolean {
        return adController?.isShowing() == true
    }

    /**
     * The listener fields are cleared before the controller is stopped. Any event the controller
     * reports during or after stop then reaches a null videoAdEventListener and is dropped.
     */
    fun clearAd() {
        adGestureHandler = null
        adGestureListener = null
        videoAdEventListener = null

        adController?.stop()
    }

    fun setAdGestureCallbacks(adGestureHandler: AdGestureHandler, adGestureListener: AdGestureHandler.AdGestureListener) {
        this.adGestureHandler = adGestureHandler
        this.adGestureListener = adGestureListener
    }

    init {
        inflate(context, R.layout.player_v2_widget_ad_container_view, this)
    }

    /**
     * While the current controller reports showing, the new ad is rejected through the given
     * listener and nothing else changes. Otherwise the listener is stored in the field, and events
     * are relayed through that field, so a later clearAd cuts them off.
     */
    fun showInStreamAd(adObjectDTO: AdObjectDTO, companionAdSlotList: ArrayList<CompanionAdSlot>, onVideoAdEventListener: VideoAdEventListener) {
        Log.error("PlayerV2AdContainerView", " showInStreamAd = $adObjectDTO")

        if (adController?.isShowing() == true) {
            onVideoAdEventListener.onAdRejected(adObjectDTO)
            return
        }

        if (adController?.isShowing() == true) {
            adController?.stop()
        }
        m3u8Parser.initialize(context)

        videoAdEventListener = onVideoAdEventListener

        // The factory receives this view, so the ad's views become children here and trigger
        // onViewAdded.
        adController = AdController.AdControllerFactory.create(adObjectDTO, this, companionAdSlotList)

        adController?.let {
            it.setListener(object : AdController.Listener {
                override fun onAdStarted(adObjectDTO: AdObjectDTO) {
                    videoAdEventListener?.onAdStarted(adObjectDTO)
                }

                // Resume, pause and skip events are not relayed.
                override fun onAdResumed(adObjectDTO: AdObjectDTO) {
                }

                override fun onAdPaused(adObjectDTO: AdObjectDTO) {
                }

                // Removes all children and drops the controller before stopping it, so isAdShowing
                // turns false and the next showInStreamAd is accepted.
                override fun onAdFinished(adObjectDTO: AdObjectDTO) {
                    Log.error("PlayerV2AdContainerView", " onLiAds Completed")
                    removeAllViews()
                    adController = null
                    it.stop()
                    videoAdEventListener?.onAdFinished(adObjectDTO)
                }

                override fun onAdSkipped(adObjectDTO: AdObjectDTO) {
                }

                override fun onAdError(errorCode: String, errorMessage: String, adObjectDTO: AdObjectDTO) {
                    videoAdEventListener?.onAdError(errorCode, errorMessage, adObjectDTO)
                }

                override fun onAdProgress(adObjectDTO: AdObjectDTO) {
                    videoAdEventListener?.onAdProgress(adObjectDTO)
                }

                // This callback carries no ad object, so the adObjectDTO passed to showInStreamAd
                // is relayed instead.
                override fun onAdLoaded() {
                    videoAdEventListener?.onAdLoaded(adObjectDTO)
                }
            })
        }

    }

    fun stopAd() {
        adController?.stop()
    }

    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        Log.info("PlayerV2AdContainerView", " addView " + child + ", index = " + index)
    }

    override fun addView(child: View?) {
        super.addView(child)
        Log.info("PlayerV2AdContainerView", " addView " + child.toString() + ", " + (child!!.javaClass == WebView::class.java))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only actual changes in size or position reach the controller.
        if (changed) {
            Log.info("PlayerV2AdContainerView", " onLayout ")
            adController?.onContainerLayout(changed, left, top, right, bottom)
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        Log.info("PlayerV2AdContainerView", " onViewAdded $child")

        // Only WebView children are wired to gestures; any other child is just logged.
        if (child is WebView) {
            Log.error("PlayerV2AdContainerView", " finded webview !!, $adGestureHandler")
            // Wrapping in ForwardingGestureListener passes only play state, horizontal drag and
            // vertical scroll through to the listener.
            adGestureListener?.let { listener ->
                adGestureHandler?.attachView(child, ForwardingGestureListener(listener))
            }
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        Log.info("PlayerV2AdContainerView", " onWindowFocusChanged ($hasWindowFocus), $adController")
        // Focus changes reach the controller only while an ad controller exists.
        adController?.onWindowFocusChanged(hasWindowFocus)
    }

    fun setM3U8Parser(m3U8Parser: M3U8Parser) {
        this.m3u8Parser = m3U8Parser
    }
}
