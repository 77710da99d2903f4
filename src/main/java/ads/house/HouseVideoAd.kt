/*
 * Plays a house video ad inside a ConstraintLayout container. loadAd asks the URL service for the
 * ad's video URL, and the callback built in init either reports a load error or passes the
 * response to createAndPlay. createAndPlay replaces any earlier player, attaches a new full-size
 * MultiPlayer to the container, wires its listeners and starts playback. The prepared handler
 * records the duration, reports progress and resumes from lastAdPosition, while the position
 * listener keeps lastAdPosition and the countdown current. startAd can run before the player
 * exists; playbackReady then defers the aspect-ratio setup to handlePrepared.
 */
package ads.house

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ads.dto.AdObjectDTO2
import app.error.ApiError
import app.net.RequestTask
import app.settings2.SettingManager
import app.util.VersionInfo
import com.normedex.lib.player.MultiPlayer
import com.normedex.lib.player.PlayerControl
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import loadservice.AdUrlsApi
import loadservice.AdUrlsRequest
import loadmodel.AdUrlResponse

class HouseVideoAd(adObjectDTO: AdObjectDTO2, adContainer: ConstraintLayout) :
    BaseAdView(adObjectDTO, adContainer) {

    private var player: MultiPlayer? = null
    /**
     * Playback position in milliseconds worth resuming from. The position listener saves it and
     * handlePrepared seeks back to it when the player is prepared again.
     */
    private var lastAdPosition = 0L
    /**
     * Ad length in milliseconds, read from the player in handlePrepared. It is 0 until then, so
     * the position listener saves nothing (the upper bound is 0 - 2000 = -2000) and shows no
     * countdown (0 is not above 1000).
     */
    private var duration: Long = 0
    private var urlLoader: AdUrlsApi = AdUrlsRequest()
    /**
     * Built once in init and passed to every getAdUrls call, so each load attempt ends in the same
     * three handlers.
     */
    private lateinit var urlCallback: RequestTask.ResultListener<AdUrlResponse, ApiError>

    init {
        Log.warn(TAG, " create instance $this, $adObjectDTO")
        urlCallback = object : RequestTask.ResultListener<AdUrlResponse, ApiError> {
            override fun onHttpError(errorCode: Int, errorMessage: String) {
                Log.warn(TAG, " getAdURLs onInternetError $errorCode, $errorMessage")
                // The ad is deactivated before the listener is told; if no listener is set, the
                // elvis return leaves after deactivating only.
                setActive(false)
                (getAdEventListener()
                    ?: return).onAdLoadError(
                    "ERR_AD_000001",
                    "[$errorCode] internet error $errorMessage",
                    adObjectDTO
                )
            }

            override fun onFail(error: ApiError?) {
                // The error may be null, in which case the reported message reads "[null] null".
                Log.warn(TAG, " getAdURLs onFail $error")
                setActive(false)
                (getAdEventListener()
                    ?: return).onAdLoadError(
                    "ERR_AD_000001",
                    "[${error?.code}] ${error?.message}",
                    adObjectDTO
                )
            }

            override fun onSuccess(response: AdUrlResponse?) {
                // A successful call with no body is treated like the error callbacks: the ad is
                // deactivated and ERR_AD_000001 is reported.
                if (response == null) {
                    setActive(false)
                    Log.warn(TAG, " getAdURLs onSuccess but  LoadServiceURLsDTO is null ")
                    (getAdEventListener()
                        ?: return).onAdLoadError(
                        "ERR_AD_000001", "[unknown] load service object is null",
                        adObjectDTO
                    )
                    return
                }
                createAndPlay(response)
            }

        }
    }

    /**
     * Builds a fresh player for the response, attaches it to the container, wires its callbacks
     * and starts it. Each failure path reports onAdLoadError and returns before playback starts.
     */
    private fun createAndPlay(response: AdUrlResponse) {
        try {
            // A retried load can reach here with a player already attached; it is detached and
            // released first so the container never holds two players.
            player?.let {
                getAdContainer().removeView(it)
                it.stopPlayback()
                it.releasePlayer()
            }
            player = MultiPlayer(getAdContainer().context.applicationContext).apply {
                setProjectNum(VersionInfo.instance.projectCode)
            }

            // A slotIndex other than -1, as stored by onProgressChanged, is applied to the new
            // player, so a decoder picked earlier carries over to later players.
            if (slotIndex != -1) {
                player?.setDecoder(slotIndex)
                Log.debug(TAG, " ")
            }

            Log.debug(TAG, " createMultiPlayer success $player")
        } catch (e: Exception) {
            e.printStackTrace()
            getAdEventListener()?.onAdLoadError(
                "ERR_AD_000000",
                " Exception : ${e.message}", getAdObject()
            )
            Log.warn(TAG, "create MultiPlayer error")
            return
        }

        val videoUrl: String? = response.url
        // A missing or empty URL is reported as a load error. In that case the new player has been
        // created but is never added to the container.
        if (videoUrl == null || videoUrl.isEmpty()) {
            getAdEventListener()?.onAdLoadError(
                "ERR_AD_000001",
                "[unknown] load service asset is null", getAdObject()
            )
            return
        }

        getAdEventListener()?.onAdSkipped(getAdObject())
        val multiPlayer = player ?: return
        getAdContainer().addView(multiPlayer)

        // Layout params exist only after addView. Setting both sizes to MATCH_PARENT makes the
        // player fill the container; if the params are of another type, the exception is ignored
        // and the player keeps its default size.
        try {
            ((multiPlayer.layoutParams)!! as ConstraintLayout.LayoutParams).width =
                ConstraintLayout.LayoutParams.MATCH_PARENT
            (multiPlayer.layoutParams)!!.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        } catch (ex: Exception) {

        }

        setFullScreenLayout()

        Log.info(TAG, " setVideoPath $videoUrl")
        multiPlayer.setLogcatTag("HouseAd")
        multiPlayer.setKeepScreenOn(true)
        multiPlayer.setVideoPath(videoUrl)
        // All listeners are registered before startPlayback, so prepare, progress, completion and
        // error events from this playback reach the ad.
        multiPlayer.setOnPreparedListener { p, s -> handlePrepared(this, p, s) }
        multiPlayer.setOnPositionChangeListener(object : MultiPlayer.PositionChangeListener {
            override fun onPositionChanged(p: MultiPlayer, position: Long?) {
                if (position == null) return
                // remember the position only when it is not close to either end of the ad
                if (position > 1000 && position < (duration - 2000)) {
                    lastAdPosition = position
                    Log.warn(TAG, " onPositionChange " + lastAdPosition)
                }

                // The countdown is shown in whole seconds. For example, duration 30000 and
                // position 12500 give 17500 ms, which is shown as 17.
                if (position > 0 && duration > 1000) {
                    try {
                        val countdownTime: Long = duration - position
                        updateCountdown(countdownTime / 1000)
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        })
        multiPlayer.setOnCompletionListener { p, i -> handleCompletion(this, p, i) }
        multiPlayer.setOnErrorListener(object : PlayerControl.ErrorListener {
            override fun onError(decoder: Int, what: Int, extra: Int): Boolean {
                Log.warn(TAG, " mediaPlayer onError $what, $extra, decoder = $decoder")
                // A player error deactivates the ad and reports the player's what and extra codes
                // to the listener as a load error.
                setActive(false)
                getAdEventListener()?.onAdLoadError(
                    "MedaPlayerError ($what, $extra)",
                    "播放器錯誤 ($what, $extra)",
                    getAdObject()
                )
                return true
            }

        })

        Log.debug(TAG, " mMultiPlayer start")
        multiPlayer.startPlayback()
    }

    /**
     * The player pauses while the ad is hidden and resumes when it is shown again; lastAdPosition
     * is only logged here, not used to seek.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        val multiPlayer = player ?: return
        if (isVisible) {
            Log.debug(TAG, " onWindowFocusChanged = true, lastAdPosition = $lastAdPosition")
            multiPlayer.startPlayback()
        } else {
            Log.warn(TAG, " onWindowFocusChanged = false, lastAdPosition = $lastAdPosition")
            multiPlayer.pausePlayback()
        }
    }

    override fun onImageLoaded(viewId: String, view: View) {

    }

    /**
     * Requests the video URL for the ad object's data with a fixed media type. The answer arrives
     * in urlCallback, which continues in createAndPlay.
     */
    override fun loadAd() {
        val assert = getAdObject().data
        val deviceType = LitvApplication.getInstance().deviceType
        val projectCode = VersionInfo.instance.projectCode

        getAdEventListener()?.onAdPaused(getAdObject())

        val puid = SettingManager.getInstance().puid
        val mediaType = "others"
        Log.info(
            TAG,
            " call getURLs API, asset = $assert, puid = $puid, deviceType = $deviceType, mediaType = $mediaType"
        )
        urlLoader.getAdUrls(assert, deviceType, mediaType, puid, projectCode, urlCallback)
    }

    override fun startAd() {
        val multiPlayer = player
        // If the player does not exist yet, the aspect ratio cannot be set now. playbackReady
        // makes handlePrepared apply it once the player is prepared.
        if (multiPlayer == null) {
            playbackReady = true
            return
        }

        multiPlayer.setAspectRatio(SettingManager.getInstance().playerRatio)
        // The listener removes itself on the first layout pass. After 200 ms it reapplies the
        // player's current aspect ratio, so the ratio is recomputed against the laid-out size.
        multiPlayer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                Log.info(TAG, " resetAspectRatio onGlobalLayout ")
                player!!.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                getAdContainer().postDelayed(
                    {
                        resetAspectRatio(this@HouseVideoAd)
                    }, 200
                )
            }

            private fun resetAspectRatio(ad: HouseVideoAd) {
                val multiPlayer = ad.player ?: return
                multiPlayer.setAspectRatio(multiPlayer.currentAspectRatio)
            }
        })
        multiPlayer.setAllPlayerLayoutParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * The decoder slot is stored so that a player created later by createAndPlay uses it too, and
     * it is applied at once to any existing player.
     */
    override fun onProgressChanged(progress: Int) {
        slotIndex = progress
        Log.debug(TAG, " decoder = $progress")
        player?.setDecoder(progress)
    }

    fun setFullScreenLayout() {
        player?.setAllPlayerLayoutParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun releaseView() {
        Log.info(TAG, " destroyChildImplementation")
        // Detaches the player from the container before stopping and releasing it; with no player
        // this does nothing.
        val multitPlayer = player ?: return
        getAdContainer().removeView(multitPlayer)
        multitPlayer.stopPlayback()
        multitPlayer.releasePlayer()
    }

    companion object {
        private const val TAG = "LiAdsHouseVideoAd"

        private fun handlePrepared(ad: HouseVideoAd, multiPlayer: MultiPlayer, i: Int) {
            // Runs when the player is prepared. It reports the load, reads the duration that the
            // position listener and resume check depend on, then sets up the skip views and the
            // more text.
            ad.getAdEventListener()?.onAdLoaded()

            ad.player?.setAllPlayerLayoutParams(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            ad.duration = multiPlayer.duration
            Log.info(
                TAG,
                " onPrepared lastedAdPosition = ${ad.lastAdPosition}, duration = ${ad.duration}, adPartType = ${ad.getAdObject().label ?: "null"}"
            )
            ad.getAdEventListener()?.onAdProgress(ad.getAdObject(), ad.player?.duration ?: 0)

            ad.setupSkipViews()

            // resume from where the ad was interrupted, unless too close to either end
            if (ad.lastAdPosition > 2000 && ad.lastAdPosition < ad.duration - 2000) {
                ad.player?.seekToPosition(ad.lastAdPosition)
            }

            // The flag is cleared so the deferred aspect ratio from startAd is applied only once.
            if (ad.playbackReady) {
                ad.playbackReady = false
                ad.player?.setAspectRatio(SettingManager.getInstance().playerRatio)
            }

            ad.updateMoreText()
        }

        private fun handleCompletion(ad: HouseVideoAd, multiPlayer: MultiPlayer, i: Int) {
            Log.info(TAG, " onCompletion ")
            // On completion the ad is deactivated before the listener hears onAdCompleted.
            ad.setActive(false)
            ad.getAdEventListener()?.onAdCompleted(ad.getAdObject())
        }
    }
}
