/*
 * Hosts an in-stream ad over the player and relays the ad's lifecycle events to a Dispatcher.
 * showInStreamAd builds a BaseAdView from the ad object with the bitrate read by the current
 * M3u8Parser and a picture resolver backed by ConfigManager. It then seeds the ad with the flow
 * session, the stored decoder value and that bitrate. The children the ad adds drive gesture
 * handling: a MultiPlayer attaches gestures to this container, and a WebView disables gestures and
 * attaches them to itself. setAdGestureHandler must run before those children are added, or no
 * gesture listener is attached, and release clears every reference.
 */
package com.normedex.mobile.gp.litv.player.v2.liad3

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.liads.roll.AdHistory
import ads.liads.roll.Dispatcher
import ads.PicsUrlResolver
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.normedex.lib.player.MultiPlayer
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.PlayerGestureHandler
import app.service.ConfigManager
import ads.dto.AdObjectDTO2
import ads.house.BaseAdView
import app.common.util.M3u8Parser
import ui.setViewVisible

class LiAdsAdContainerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0

) : ConstraintLayout(
    context, attrs, defStyle
) {
    companion object {
        private const val TAG = "LiAdsAdContainerView"
    }

    // Set by setAdGestureHandler and null until then, so onViewAdded cannot attach gestures before
    // that call.
    private var adGestureHandler: PlayerGestureHandler? = null
    private var adGestureListener: PlayerGestureHandler.OnPlayerGestureListener? = null
    // The current ad, non-null from a successful showInStreamAd until onAdCompleted or release
    // clears it.
    private var inStreamAd: BaseAdView? = null

    init {
        // Inflates the ad container layout as children of this ConstraintLayout.
        View.inflate(context, R.layout.player_v2_widget_ad_container_view, this)

        setViewVisible(true)
    }

    fun setAdGestureHandler(
        adGestureHandler: PlayerGestureHandler,
        adGestureListener: PlayerGestureHandler.OnPlayerGestureListener
    ) {
        this.adGestureHandler = adGestureHandler
        this.adGestureListener = adGestureListener
    }

    // The callbacks below read this field rather than the parameter, so a later showInStreamAd
    // redirects their events and release silences them.
    private var videoAdEventListener: Dispatcher? = null
    // Default parser, replaced through setM3U8Parser; showInStreamAd reads its bitrate once per
    // ad.
    private var m3U8Parser = M3u8Parser("")

    fun showInStreamAd(
        flowSession: AdHistory,
        adObjectDTO: AdObjectDTO2,
        companionAdSlotList: ArrayList<CompanionAdSlot>,
        onVideoAdEventListener: Dispatcher
    ) {
        Log.error(TAG, " showInStreamAd = $adObjectDTO, $inStreamAd?.isPlayingAd")

        // While an ad is active, a new request only triggers onAdAlreadyPlaying on the given
        // dispatcher, and the current ad keeps running.
        if (inStreamAd?.getActive() == true) {
            // 該廣告已開始，則不再重複播放
            onVideoAdEventListener.onAdAlreadyPlaying(adObjectDTO)
            return
        }
        if (inStreamAd?.getActive() == true) {
            inStreamAd?.release2()
        }

        val bitrate = m3U8Parser.getBitrate(context)

        videoAdEventListener = onVideoAdEventListener
        // The resolver maps each picture file name to the URL ConfigManager returns for it.
        inStreamAd = BaseAdView.create(adObjectDTO, this, companionAdSlotList, bitrate, object : PicsUrlResolver {
            override fun resolvePicUrl(fileName: String): String {
                val host = ConfigManager.getInstance().getPicsUrl(fileName)
                return host
            }
        })
        // On a null result the field is already null, no event reaches the dispatcher, and
        // isPlayingAd reports false.
        if (inStreamAd == null) {
            Log.error(TAG, " createLiAdsInStreamAd is null ")
            return
        }
        val adView = inStreamAd!!
        // The ad receives the flow session, the last value from setPlayerDecoder (-1 if it was
        // never called) and the same bitrate used for creation.
        adView.setAdsFlowSession(flowSession)
        adView.onProgressChanged(playerDecoder)
        adView.onIndexChanged(bitrate)

        // Maps BaseAdView events to Dispatcher calls, several under other names: load error goes
        // to onAdError, failure to onNoAd, skipped to onAdServe, paused to onAdRequest, and
        // progress to onAdImpression with its progress value.
        adView.setAdEventListener(object : BaseAdView.AdEventListener {
            override fun onAdLoaded() {
                Log.debug(TAG, " instreamAd onPauseContentVideo")

                // A loaded ad asks the dispatcher to pause the content video.
                videoAdEventListener?.onPauseContentVideo()
            }

            override fun onAdLoadError(code: String, msg: String, adObjectDTO: AdObjectDTO2) {
                Log.error(TAG, " instreamAd onError")
                videoAdEventListener?.onAdError(code, msg, adObjectDTO)
            }

            override fun onAdFailed(code: String, msg: String, adObjectDTO: AdObjectDTO2) {
                Log.error(TAG, " instreamAd onNoAd")
                videoAdEventListener?.onNoAd(code, msg, adObjectDTO)
            }

            override fun onAdCompleted(adObjectDTO: AdObjectDTO2) {
                Log.error(TAG, " instreamAd onCompleted")

                // Teardown order: children are removed, the field is cleared so isPlayingAd and
                // the next showInStreamAd see no ad, the ad is released, then the dispatcher is
                // notified and gestures are detached and disabled.
                removeAllViews()
                inStreamAd = null
                adView.release2()

                videoAdEventListener?.onAdCompleted(adObjectDTO)
                adGestureHandler?.removeTouchListener()
                adGestureHandler?.setGestureEnabled(false)
            }

            override fun onAdClosed(adObjectDTO: AdObjectDTO2) {
                videoAdEventListener?.onAdClosed(adObjectDTO)
            }

            override fun onAdStarted(adObjectDTO: AdObjectDTO2) {
                videoAdEventListener?.onAdStarted(adObjectDTO)
            }

            override fun onAdSkipped(adObjectDTO: AdObjectDTO2) {
                Log.info(TAG, " instreamAd onServe")
                videoAdEventListener?.onAdServe(adObjectDTO)
            }

            override fun onAdSkipClicked(adObjectDTO: AdObjectDTO2) {
                videoAdEventListener?.onAdSkipClicked(adObjectDTO)
            }

            override fun onAdPaused(adObjectDTO: AdObjectDTO2) {
                Log.info(TAG, " instreamAd onRequest")
                videoAdEventListener?.onAdRequest(adObjectDTO)
            }

            override fun onAdProgress(adObjectDTO: AdObjectDTO2, progress: Long) {
                Log.error(TAG, " instreamAd onImpression")
                videoAdEventListener?.onAdImpression(adObjectDTO, progress)
            }

        })
    }

    // Set when a WebView child is added, so releaseAdResources can pull it out of its parent.
    private var webView: WebView? = null

    // Full teardown: it frees ad resources, detaches and drops the gesture handler and listener,
    // and clears the dispatcher so later ad events go nowhere. It also removes every child view.
    fun release() {
        releaseAdResources()
        adGestureHandler?.detach()
        adGestureHandler = null
        adGestureListener = null
        videoAdEventListener = null
        webView = null

        inStreamAd?.release2()
        inStreamAd = null

        removeAllViews()
    }

    // Frees the ad and turns gestures off but keeps the ad, the dispatcher and the handler
    // referenced. After this call, isPlayingAd depends on what getActive reports once release2 has
    // run.
    fun releaseAdResources() {
        inStreamAd?.release2()
        adGestureHandler?.removeTouchListener()
        adGestureHandler?.setGestureEnabled(false)

        // Removes the WebView from a ViewGroup parent and clears its own children; a WebView
        // without such a parent is only dropped.
        webView?.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                val wv = webView!!
                parent.removeView(webView)
                wv.removeAllViews()
            }
        }
        webView = null
    }

    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
        Log.info(TAG, " addView $child, index = $index")
    }

    // Only real layout changes reach the ad, along with this container's bounds.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            Log.info(TAG, " onLayout ")
            inStreamAd?.onParentLayout(changed, left, top, right, bottom)
        }
    }

    // Each attach wraps the stored listener and forwards vertical slides, taps, seek deltas and
    // volume deltas; seek commits and progress updates are not passed on.
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        Log.info(TAG, " onViewAdded $child")

        if (child is MultiPlayer) {
            adGestureHandler?.setGestureEnabled(true)
            Log.error(TAG, " finded multiPlayer !!, adGestureHandler = $adGestureHandler")
            Log.error(TAG, " finded multiPlayer !!, adGestureListener = $adGestureListener")
            // Without a listener from setAdGestureHandler, gestures are enabled but nothing is
            // attached.
            val listener = adGestureListener ?: return
            adGestureHandler?.attach(this, object : PlayerGestureHandler.OnPlayerGestureListener {
                override fun onVerticalSlide(isLeftSide: Boolean, isUp: Boolean) {
                    listener.onVerticalSlide(isLeftSide, isUp)
                }

                override fun onSingleTap(x: Float, y: Float) {
                    listener.onSingleTap(x, y)
                }

                override fun onSeekDelta(deltaMs: Int) {
                    listener.onSeekDelta(deltaMs)
                }

                override fun onSeekCommit(toMs: Long) {
                }

                override fun onVolumeDelta(deltaVolume: Int) {
                    listener.onVolumeDelta(deltaVolume)
                }

                override fun onProgressUpdate(show: Boolean, timeMs: Long) {
                }
            })
        }
        if (child is WebView) {
            // Recorded before the listener check, so releaseAdResources can detach it even when no
            // gestures were attached.
            webView = child
            adGestureHandler?.setGestureEnabled(false)
            Log.error(TAG, " finded webview !!, $adGestureHandler")
            val listener = adGestureListener ?: return
            Log.error(TAG, " adGestureHandler, set view = $child, adGestureHandler = $adGestureHandler")
            adGestureHandler?.attach(child, object : PlayerGestureHandler.OnPlayerGestureListener {
                override fun onVerticalSlide(isLeftSide: Boolean, isUp: Boolean) {
                    listener.onVerticalSlide(isLeftSide, isUp)
                }

                override fun onSingleTap(x: Float, y: Float) {
                    listener.onSingleTap(x, y)
                }

                override fun onSeekDelta(deltaMs: Int) {
                    listener.onSeekDelta(deltaMs)
                }

                override fun onSeekCommit(toMs: Long) {
                }

                override fun onVolumeDelta(deltaVolume: Int) {
                    listener.onVolumeDelta(deltaVolume)
                }

                override fun onProgressUpdate(show: Boolean, timeMs: Long) {
                }
            })
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }

    // The window-focus flag goes straight to the ad's setAdVisible; nothing happens when no ad
    // exists.
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        Log.info(TAG, " onWindowFocusChanged ($hasWindowFocus), $inStreamAd")
        inStreamAd?.setAdVisible(hasWindowFocus)
    }

    // -1 until setPlayerDecoder runs; showInStreamAd passes this value to each new ad's
    // onProgressChanged.
    private var playerDecoder = -1
    fun setPlayerDecoder(decoder: Int) {
        playerDecoder = decoder
        // Also pushed to a running ad, so that ad does not wait for the next showInStreamAd.
        inStreamAd?.onProgressChanged(decoder)
    }

    override fun addView(child: View?) {
        super.addView(child)
        // child must be non-null here, because !! throws on null.
        val java = child!!.javaClass
        val js = child.toString()

        Log.info(TAG, " addView $js, ${java == WebView::class.java}")
    }

    fun isPlayingAd(): Boolean {
        // False when no ad exists; otherwise whatever the ad's getActive reports.
        return inStreamAd?.getActive() ?: false
    }

    // Resume calls the ad's startAd and pause calls its onPause.
    fun resumeInStreamAd() {
        inStreamAd?.startAd()
    }

    fun pauseInStreamAd() {
        inStreamAd?.onPause()
    }

    fun setIsVisibleToUser(isVisibleToUser: Boolean) {
        // Passes the user-visibility flag to the ad's setContentVisible; it is ignored when no ad
        // exists.
        inStreamAd?.setContentVisible(isVisibleToUser)
    }

    fun setM3U8Parser(m3U8Parser: M3u8Parser) {
        // Affects only ads shown after this call, since showInStreamAd reads the bitrate at
        // creation.
        this.m3U8Parser = m3U8Parser
    }

}
