/*
 * Plays a VAST ad through the Google IMA SDK inside the given ConstraintLayout, drawing the media
 * with its own MultiPlayer view rather than a player built into the SDK. loadAd creates the
 * player, an AdDisplayContainer around a VideoAdPlayer adapter, the AdsLoader and the rendering
 * settings, then requests the ad tag held in adObject.data. The AdsManager that comes back then
 * drives the adapter's loadAd, playAd, pauseAd and stopAd calls. Player position, completion and
 * errors flow back to the SDK through the callbacks gathered in adCallbacks, and SDK events and
 * errors go on to the base class's ad event listener. releaseView sets isDestroyed, after which
 * later SDK events, adapter calls and ad requests are dropped or torn down.
 */
package ads.house

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ads.dto.AdObjectDTO2
import ads.ima.ViewObstruction
import app.settings2.SettingManager
import app.util.VersionInfo
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.normedex.lib.player.MultiPlayer
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication

/**
 * Each instance serves one ad request. companionAdSlotList is handed to the display container only
 * when it is non-empty, and bitrateKbps is applied to the rendering settings only when it is above
 * zero.
 */
class ImaAdController(
    adObjectDTO: AdObjectDTO2,
    adContainer: ConstraintLayout,
    private var companionAdSlotList: ArrayList<CompanionAdSlot>,
    private val bitrateKbps: Int
) :
    BaseAdView(adObjectDTO, adContainer) {

    /**
     * Created in initPlayer, which loadAd runs before it builds the adapter. The isInitialized
     * checks elsewhere let startAd, onVisibilityChanged and onProgressChanged run safely before
     * loadAd.
     */
    private lateinit var mMultiPlayer: MultiPlayer
    private var adsLoader: AdsLoader? = null
    private var adsRenderingSettings: AdsRenderingSettings? = null
    private var adsManager: AdsManager? = null
    private var adDisplayContainer: AdDisplayContainer? = null
    private var videoAdPlayer: VideoAdPlayer? = null
    /**
     * Set by the adapter's loadAd and read by every player listener, so position, end and error
     * reports are tied to the ad the SDK last asked to load.
     */
    private var currentAdMediaInfo: AdMediaInfo? = null
    private var adPodInfo: AdPodInfo? = null
    /**
     * Last position recorded inside the range from 1000 up to the duration. onPrepared seeks back
     * to it if the player prepares again.
     */
    private var lastPosition = 0L
    /**
     * Callbacks the SDK registers through the adapter. dispatchAdEvent fans each player event out
     * to all of them. The list is cleared when all ads complete or a loaded ad is rejected.
     */
    private val adCallbacks: ArrayList<VideoAdPlayerCallback> = ArrayList()

    /**
     * Never reset once set. A released controller stays inert even if loadAd or requestAd is
     * called again.
     */
    private var isDestroyed = false

    companion object {
        private const val KEY_IMA = "ImaSdk"

        /**
         * Internal event codes, used only to choose a branch in dispatchAdEvent. They are not SDK
         * values.
         */
        private const val AD_EVENT_LOADED = 0
        private const val AD_EVENT_PLAY = 1
        private const val AD_EVENT_PAUSE = 2
        private const val AD_EVENT_STOP = 3
        private const val AD_EVENT_RELEASE = 4
        private const val AD_EVENT_END = 5
        private const val AD_EVENT_PROGRESS = 6
        private const val AD_EVENT_VOLUME_PROGRESS_CHANGE = 7
        private const val AD_EVENT_ERROR = 8
    }

    /**
     * Registers every view gathered from the container's parent, except the container itself, as a
     * friendly obstruction, so player controls laid over the ad are not counted against
     * viewability. A parent that is null or not a ViewGroup makes the cast throw, and the catch
     * then only prints the stack trace.
     */
    private fun addFriendlyObstructions(group: ViewGroup) {
        try {
            val collectViews = collectViews(group.parent as ViewGroup)

            for (view in collectViews) {
                if (view == group) {
                    continue
                }

                // Must run after loadAd has created adDisplayContainer; before that the safe call
                // registers nothing.
                val obstruction = ViewObstruction(0, "player ui", view)
                adDisplayContainer?.registerFriendlyObstruction(obstruction)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collects the views around the player, skipping the player and its surfaces.
     */
    private fun collectViews(view: View): ArrayList<View> {
        // A leaf view yields a one-item list holding itself.
        if (view !is ViewGroup) {
            val newList = ArrayList<View>().also {
                it.add(view)
            }
            return newList
        }

        val list = ArrayList<View>()
        val foundCount = (view as ViewGroup).childCount
        for (i in 0 until foundCount) {
            val child = view.getChildAt(i)

            try {
                // The class-name checks skip the player and its rendering surfaces, together with
                // everything beneath them, so the video itself is never registered as an
                // obstruction.
                if (child.javaClass.toString().contains("MultiPlayer")) {
                    continue
                }

                if (child.javaClass.toString().contains("SurfaceRenderView")) {
                    continue
                }

                if (child.javaClass.toString().contains("SurfaceView")) {
                    continue
                }
            } catch (e: Exception) {
            }

            // Each kept child adds the group itself, then the child's own collected views. A group
            // with three kept children therefore lists itself three times, each followed by that
            // child's subtree.
            list.addAll(ArrayList<View>().also {
                it.add(view)
                it.addAll(collectViews(child))
            })
        }

        return list
    }


    /**
     * AdsLoader.AdsLoadedListener implementation.
     */
    private val adsLoadedListener = AdsLoader.AdsLoadedListener { adsManagerLoadedEvent ->
        // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
        // events for ad playback and errors.
        adsManager = adsManagerLoadedEvent?.adsManager
        // The manager replaces any earlier one. The remove-then-add pairs below keep a listener
        // from being attached twice if this fires again.
        Log.warn(KEY_IMA, " onAdsManagerLoaded mAdsManager = $adsManager")
        // Attach event and error event listeners.
        adsManager?.run {
            removeAdErrorListener(adErrorListener)
            removeAdEventListener(adEventListener2)
            addAdErrorListener(adErrorListener)
            addAdEventListener(adEventListener2)
            // Initialising with the rendering settings applies the bitrate and mime types built in
            // loadAd, which must therefore run before ads are loaded.
            init(adsRenderingSettings)
        }
    }
    /**
     * Any SDK error ends this controller: it marks the ad inactive and releases everything before
     * it reports. The three codes below mean no usable ad was returned and go to onAdFailed; every
     * other code goes to onAdLoadError, with the error number as a string and the enum name.
     */
    private val adErrorListener = AdErrorEvent.AdErrorListener { adErrorEvent ->

        if (adErrorEvent == null) {
            Log.error(KEY_IMA, " onAdError : adErrorEvent = $adErrorEvent")
            return@AdErrorListener
        }
        val error = adErrorEvent.error
        Log.error(
            KEY_IMA,
            " onAdError : code = " + error.errorCode
                    + ", errorType = " + error.errorType
        )
        setActive(false)
        releaseView()
        when (error.errorCode) {
            AdError.AdErrorCode.VAST_ASSET_NOT_FOUND,
            AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
            AdError.AdErrorCode.UNKNOWN_AD_RESPONSE -> getAdEventListener()?.onAdFailed(
                error.errorCode.errorNumber.toString(),
                error.errorCode.name,
                adObject
            )
            else -> getAdEventListener()?.onAdLoadError(
                error.errorCode.errorNumber.toString(),
                error.errorCode.name,
                adObject
            )
        }
    }
    /**
     * Handles playback events from the AdsManager. Only LOADED, ALL_ADS_COMPLETED, CLICKED,
     * CONTENT_PAUSE_REQUESTED and STARTED reach the ad event listener; the other types are only
     * logged.
     */
    private val adEventListener2 = AdEvent.AdEventListener { adEvent: AdEvent? ->

        if (adEvent == null) {
            return@AdEventListener
        }
        // An event that arrives after releaseView destroys whatever manager is still referenced
        // and goes no further.
        if (isDestroyed) {
            adsManager?.destroy()
            return@AdEventListener
        }
        when (adEvent.type) {
            AdEvent.AdEventType.LOADED -> {
                val ad = adEvent.ad
                if (ad == null) {
                    Log.error(
                        KEY_IMA, " LOADED but ad is null !!"
                    )
                    setActive(false)
                    getAdEventListener()?.onAdLoadError("", "onAdEvent LOADED but ad null", adObject)

                    adCallbacks.clear()
                    releaseView()
                    return@AdEventListener
                }

                // An ad is identified by adId and creativeAdId joined with '#', for example
                // "123#456". If the session already holds that key, the ad is closed without being
                // started.
                val key = ad.adId + "#" + ad.creativeAdId
                if (getAdsFlowSession()?.playedAdKeys()?.contains(key) == true) {
                    Log.error(KEY_IMA, " LOADED but duplicated $key")
                    setActive(false)
                    getAdEventListener()?.onAdClosed(adObject)
                    adCallbacks.clear()
                    return@AdEventListener
                }

                Log.info(KEY_IMA, " LOADED, $adsManager")
                // The key is recorded only after start, so a rejected or null ad never marks a key
                // as played.
                adsManager?.start()
                getAdEventListener()?.onAdSkipped(adObject)

                getAdsFlowSession()?.playedAdKeys()?.add(key)
            }
            AdEvent.AdEventType.SKIPPED -> {
                Log.info(KEY_IMA, " SKIPPED")
            }
            AdEvent.AdEventType.COMPLETED -> {
                Log.info(KEY_IMA, " COMPLETED")
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                Log.info(KEY_IMA, " ALL_ADS_COMPLETED")

                // The end of the whole pod. The listener is told the ad is complete and the SDK
                // callbacks are dropped, so later player events no longer reach the SDK.
                setActive(false)
                getAdEventListener()?.onAdCompleted(adObject)
                adCallbacks.clear()
            }
            AdEvent.AdEventType.CLICKED -> {
                Log.info(KEY_IMA, " CLICKED ")
                getAdEventListener()?.onAdStarted(adObject)
            }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                getAdEventListener()?.onAdLoaded()
                Log.info(KEY_IMA, " CONTENT_PAUSE_REQUESTED ")

            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> Log.info(
                KEY_IMA, " CONTENT_RESUME_REQUESTED "
            )
            AdEvent.AdEventType.PAUSED -> {
                Log.info(KEY_IMA, " PAUSED")
            }
            AdEvent.AdEventType.STARTED -> {
                Log.info(KEY_IMA, " STARTED")
                // Reports the player's duration at the time the SDK signals STARTED.
                getAdEventListener()?.onAdProgress(adObject, mMultiPlayer.duration)
            }
            AdEvent.AdEventType.FIRST_QUARTILE -> {
                Log.info(KEY_IMA, " FIRST_QUARTILE")
            }
            AdEvent.AdEventType.MIDPOINT -> {
                Log.info(KEY_IMA, " MIDPOINT")
            }
            AdEvent.AdEventType.THIRD_QUARTILE -> {
                Log.info(KEY_IMA, " THIRD_QUARTILE")
            }
            AdEvent.AdEventType.RESUMED -> {
                Log.info(KEY_IMA, " RESUMED")
            }
            AdEvent.AdEventType.AD_BUFFERING -> Log.warn(
                KEY_IMA, "AD_BUFFERING"
            )
            AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> Log.info(
                KEY_IMA, " SKIPPABLE_STATE_CHANGED"
            )
            AdEvent.AdEventType.ICON_TAPPED -> Log.info(KEY_IMA, " ICON_TAPPED")
            AdEvent.AdEventType.TAPPED -> Log.info(KEY_IMA, " TAPPED")
            AdEvent.AdEventType.CUEPOINTS_CHANGED -> Log.info(
                KEY_IMA, " CUEPOINTS_CHANGED"
            )
            AdEvent.AdEventType.AD_PERIOD_STARTED -> Log.info(
                KEY_IMA, " AD_PERIOD_STARTED"
            )
            AdEvent.AdEventType.AD_PERIOD_ENDED -> Log.info(
                KEY_IMA, " AD_PERIOD_ENDED"
            )
            AdEvent.AdEventType.AD_BREAK_STARTED -> Log.info(
                KEY_IMA, " AD_BREAK_STARTED"
            )
            AdEvent.AdEventType.AD_BREAK_READY -> Log.info(
                KEY_IMA, " AD_BREAK_READY"
            )
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> Log.info(
                KEY_IMA, " AD_BREAK_FETCH_ERROR"
            )
            AdEvent.AdEventType.AD_BREAK_ENDED -> Log.info(
                KEY_IMA, " AD_BREAK_ENDED"
            )
            else -> {
            }
        }
    }


    /**
     * Pauses the SDK when the view is hidden. When it becomes visible again, the SDK is resumed
     * and the player restarted directly. Before loadAd there is no player, and the call does
     * nothing.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (!::mMultiPlayer.isInitialized) {
            return
        }
        if (visible) {
            adsManager?.resume()
            mMultiPlayer.startPlayback()
        } else {
            adsManager?.pause()
        }
    }

    override fun onImageLoaded(state: String, view: View?) {
    }

    /**
     * Only re-reports the current system volume to the SDK callbacks; playback itself is left as
     * it is.
     */
    override fun onPause() {
        if (isDestroyed) {
            return
        }
        dispatchAdEvent(AD_EVENT_VOLUME_PROGRESS_CHANGE, currentAdMediaInfo)
    }

    /**
     * If the player does not exist yet, the call only sets playbackReady, and onPrepared applies
     * the configured aspect ratio later. Otherwise the ratio is applied now and reapplied once
     * after the next layout pass.
     */
    override fun startAd() {

        if (!::mMultiPlayer.isInitialized) {
            playbackReady = true
            return
        }

        mMultiPlayer.setAspectRatio(SettingManager.getInstance().playerRatio)

        mMultiPlayer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                Log.info(KEY_IMA, " resetAspectRatio onGlobalLayout ")

                // Removed at once, so this runs on one layout pass only. The player's current
                // ratio is re-set 200 ms later, once the new size has settled.
                mMultiPlayer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                adContainer.postDelayed(
                    {
                        mMultiPlayer.setAspectRatio(mMultiPlayer.currentAspectRatio)
                    }, 200
                )
            }
        })

        // Stretches every player layer to fill its parent.
        mMultiPlayer.setAllPlayerLayoutParams(
            RelativeLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )

    }

    /**
     * Order matters: the player must exist before the adapter can use it, the loader needs the
     * display container, and the rendering settings must be set before the request completes
     * because adsLoadedListener reads them.
     */
    override fun loadAd() {
        val imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
        imaSdkSettings.language = "zh_tw"


        initPlayer()


        adDisplayContainer =
            ImaSdkFactory.createAdDisplayContainer(adContainer, createVideoAdPlayer())
        adsLoader =
            ImaSdkFactory.getInstance()
                .createAdsLoader(LitvApplication.getInstance(), imaSdkSettings, adDisplayContainer)

        try {
            // Failures while setting companion slots are swallowed, so the ad still loads without
            // companions.
            if (!companionAdSlotList.isNullOrEmpty()) {
                adDisplayContainer?.setCompanionSlots(companionAdSlotList)
            }
        } catch (e: Exception) {
        }

        adsLoader?.apply {

            removeAdsLoadedListener(
                adsLoadedListener
            )
            addAdsLoadedListener(adsLoadedListener)
            //
            removeAdErrorListener(adErrorListener)
            addAdErrorListener(adErrorListener)
        }



        adsRenderingSettings = createAdsRenderingSettings(bitrateKbps)
        addFriendlyObstructions(adContainer)

        // The ad tag URL comes from adObject.data.
        requestAd(adObject.data)


    }


    /**
     * Playback Component
     */

    private fun initPlayer() {
        // Called again, the method detaches the old player view before replacing it. The old
        // player's listeners and resources are left untouched here.
        if (::mMultiPlayer.isInitialized) {
            adContainer.removeView(mMultiPlayer)
        }

        mMultiPlayer = MultiPlayer(adContainer.context.applicationContext)

        var mProjectCode = VersionInfo.getInstance().projectCode
        mMultiPlayer.setProjectNum(mProjectCode)
        mMultiPlayer.setLogcatTag(Companion.KEY_IMA)

        // -1 in slotIndex means no decoder has been chosen through onProgressChanged, so the
        // player keeps its own default.
        if (slotIndex != -1) {
            Log.debug(KEY_IMA, " init player setDecoder = $slotIndex, player = $mMultiPlayer")
            mMultiPlayer.setDecoder(slotIndex)
        } else {
            Log.error(KEY_IMA, " init player decoder = $slotIndex, not set decoder, $mMultiPlayer")
        }

        // Every position change goes to the SDK as ad progress, with the current duration.
        mMultiPlayer.setOnPositionChangeListener { player, currentPosition ->
            val adProgress = VideoProgressUpdate(
                currentPosition,
                player.duration
            )

            dispatchAdEvent(AD_EVENT_PROGRESS, currentAdMediaInfo, adProgress)

            // Positions under 1000 or past the duration are reported but not kept as a resume
            // point. For example, 800 is ignored, while 5000 becomes lastPosition.
            if (currentPosition < 1000) return@setOnPositionChangeListener
            if (currentPosition > mMultiPlayer.duration) return@setOnPositionChangeListener
            lastPosition = currentPosition

        }
        mMultiPlayer.setOnPreparedListener { player, _ ->
            Log.debug(KEY_IMA, " MediaPlayer onPrepared()")
            // Seeks only when lastPosition is above 1000. The adapter's loadAd resets it to 0, so
            // a fresh ad starts from the beginning.
            if (lastPosition > 1000) {
                player.seekToPosition(lastPosition)
            }
            if (playbackReady) {
                playbackReady = false
                mMultiPlayer.setAspectRatio(SettingManager.getInstance().playerRatio)
            }
            player.startPlayback()
        }
        // Both branches return true. Only the one combination of decoder and codes below is
        // reported to the SDK as a normal end; every other error goes to the SDK as an ad error.
        mMultiPlayer.setOnErrorListener { decoder, what, extra ->
            // Exo error (-1004, -100) is treated as the end of the ad
            if (decoder == 4 && what == -1004 && extra == -100) {
                dispatchAdEvent(AD_EVENT_END, currentAdMediaInfo)
                Log.debug(KEY_IMA, " MediaPlayer onComplete() for exo error (-1004 -100)")
                return@setOnErrorListener true
            }

            dispatchAdEvent(AD_EVENT_ERROR, currentAdMediaInfo)
            Log.error(
                KEY_IMA,
                " MediaPlayer onError (" + what + ", " + extra + "), decoder = " + decoder +
                        ", mMultiPlayer.decoder = " + mMultiPlayer.decoder
            )
            return@setOnErrorListener true
        }
        mMultiPlayer.setOnCompletionListener { _, decoder ->
            dispatchAdEvent(AD_EVENT_END, currentAdMediaInfo)
            Log.debug(KEY_IMA, " MediaPlayer onComplete() decoder = $decoder")
        }
        adContainer.addView(mMultiPlayer)
        // The layout params exist only after addView, so they are adjusted afterwards. Any failure
        // here is ignored.
        try {
            val params = mMultiPlayer.layoutParams
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        } catch (e: Exception) {
        }


    }

    private fun dispatchAdEvent(adEvent: Int, adMediaInfo: AdMediaInfo?) {
        dispatchAdEvent(adEvent, adMediaInfo, null)
    }

    /**
     * Does nothing without a media info or without registered callbacks. STOP and RELEASE are only
     * logged and never passed to callbacks. A PROGRESS event with a null update returns from the
     * whole method, so no callback gets it.
     */
    private fun dispatchAdEvent(adEvent: Int, adMediaInfo: AdMediaInfo?, adProgress: VideoProgressUpdate?) {
        if (adMediaInfo == null) return
        if (adCallbacks.isEmpty()) return
        for (callback in adCallbacks) {
            when (adEvent) {
                // Each callback gets onLoaded, followed by the current system volume, so the SDK
                // starts out with the right volume level.
                AD_EVENT_LOADED -> {
                    callback.onLoaded(adMediaInfo)
                    val volume = getVolume2()
                    Log.warn(
                        KEY_IMA, " onAdEventReceive AD_EVENT_LOADED ，get player volume = " +
                                volume
                    )
                    callback.onVolumeChanged(adMediaInfo, volume)
                }
                AD_EVENT_PAUSE -> {
                    callback.onPause(adMediaInfo)
                    Log.warn(KEY_IMA, " onAdEventReceive AD_EVENT_PAUSE ")
                }

                AD_EVENT_PLAY -> {
                    callback.onPlay(adMediaInfo)
                    Log.warn(KEY_IMA, " onAdEventReceive AD_EVENT_PLAY ")
                }

                AD_EVENT_STOP -> Log.warn(KEY_IMA, " onAdEventReceive AD_EVENT_STOP ")
                AD_EVENT_RELEASE -> Log.warn(KEY_IMA, " onAdEventReceive AD_EVENT_RELEASE ")
                AD_EVENT_END -> {
                    Log.warn(KEY_IMA, " onAdEventReceive AD_EVENT_END ")
                    callback.onEnded(adMediaInfo)
                }

                AD_EVENT_ERROR -> {
                    callback.onError(adMediaInfo)
                    Log.warn(KEY_IMA, " onAdEventReceive AD_EVENT_ERROR ，adMediaInfo = " + adMediaInfo.url)
                }

                AD_EVENT_PROGRESS -> {
                    if (adProgress == null) return
                    callback.onAdProgress(adMediaInfo, adProgress)
                }
                AD_EVENT_VOLUME_PROGRESS_CHANGE -> {
                    val volume = getVolume2()
                    Log.warn(
                        KEY_IMA, " onAdEventReceive AD_EVENT_VOLUME_PROGRESS_CHANGE ，get player volume = " +
                                volume
                    )
                    callback.onVolumeChanged(adMediaInfo, volume)
                }
            }
        }
    }


    /**
     * Builds the adapter through which the SDK drives MultiPlayer, and keeps it in videoAdPlayer.
     * Callbacks the SDK registers here are stored in the shared adCallbacks list.
     */
    private fun createVideoAdPlayer(): VideoAdPlayer {
        val videoAdPlayer = object : VideoAdPlayer {

            // Set by stopAd and cleared by playAd. While it is set, pauseAd is ignored, so a pause
            // that comes after a stop does not touch the stopped player.
            private var stopped = false

            override fun getVolume(): Int {
                return getVolume2()
            }

            override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback?) {
                if (videoAdPlayerCallback == null) return
                Log.info(KEY_IMA, " VideoAdPlayer addCallback() $videoAdPlayerCallback")

                adCallbacks.add(videoAdPlayerCallback)
            }

            // The SDK polls this for progress. It returns VIDEO_TIME_NOT_READY while no ad is
            // loaded or the ad's URL is null or empty. The player is read without an
            // initialization check, which is safe because loadAd creates it before the SDK exists.
            override fun getAdProgress(): VideoProgressUpdate {
                if (currentAdMediaInfo == null) {
                    Log.error(KEY_IMA, "  VideoAdPlayer getAdProgress(), adMediaInfo is null, return VIDEO_TIME_NOT_READY")
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY
                } else {
                    val receiveAdURL = currentAdMediaInfo?.url
                    if (receiveAdURL == null || receiveAdURL.isEmpty()) {
                        val progressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY
                        Log.error(KEY_IMA, "  VideoAdPlayer getAdProgress(), receiveAdURL : $receiveAdURL, return VIDEO_TIME_NOT_READY : $progressUpdate")
                        return progressUpdate
                    }

                }

                val mediaPlayerDuration = mMultiPlayer.duration
                val currentPosition = mMultiPlayer.currentPosition
                val videoProgressUpdate = VideoProgressUpdate(currentPosition, mediaPlayerDuration)

                // A position past the duration is clamped. With duration 30000 and position 30250,
                // the result is (30000, 30000). A duration below 1 skips the clamp.
                if (mediaPlayerDuration >= 1 && currentPosition > mediaPlayerDuration) {
                    Log.error(
                        KEY_IMA,
                        " VideoAdPlayer getAdProgress() adPosition = $mediaPlayerDuration, duration = $mediaPlayerDuration"
                    )
                    return VideoProgressUpdate(mediaPlayerDuration, mediaPlayerDuration)
                }
                Log.debug(KEY_IMA, "  VideoAdPlayer getAdProgress(), currentPosition = $currentPosition duration = $mediaPlayerDuration")
                return videoProgressUpdate
            }

            // Records the media and pod info and notifies callbacks with the volume, then points
            // the player at the ad URL. onPrepared starts playback once the player is ready.
            override fun loadAd(adMediaInfo: AdMediaInfo?, adPodInfo: AdPodInfo?) {
                if (isDestroyed) {
                    return
                }
                if (adMediaInfo == null) {
                    return
                }
                currentAdMediaInfo = adMediaInfo

                this@ImaAdController.adPodInfo = adPodInfo

                dispatchAdEvent(AD_EVENT_LOADED, adMediaInfo)

                val adMediaInfoURL = adMediaInfo.url
                Log.info(KEY_IMA, " VideoAdPlayer loadAd url = $adMediaInfoURL")


                // Cleared so that onPrepared for this new ad does not seek to where the previous
                // ad stopped.
                lastPosition = 0
                mMultiPlayer.setVideoPath(adMediaInfoURL)
                // Keeps the screen awake while the ad plays.
                mMultiPlayer.keepScreenOn = true

            }

            override fun pauseAd(adMediaInfo: AdMediaInfo?) {
                if (isDestroyed) return
                if (stopped) return

                Log.info(KEY_IMA, " VideoAdPlayer pauseAd()")
                dispatchAdEvent(AD_EVENT_PAUSE, adMediaInfo)
                mMultiPlayer.pausePlayback()
            }

            override fun playAd(adMediaInfo: AdMediaInfo?) {
                if (isDestroyed) return

                // Before initPlayer there is nothing to play, and the request is dropped without a
                // PLAY report.
                if (!::mMultiPlayer.isInitialized) {
                    return
                }

                stopped = false

                Log.debug(KEY_IMA, "  VideoAdPlayer playAd()")
                dispatchAdEvent(AD_EVENT_PLAY, adMediaInfo)
                mMultiPlayer.startPlayback()
            }

            override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback?) {
                if (videoAdPlayerCallback == null) return
                Log.info(KEY_IMA, " VideoAdPlayer removeCallback() $videoAdPlayerCallback")

                adCallbacks.remove(videoAdPlayerCallback)
            }

            override fun stopAd(adMediaInfo: AdMediaInfo?) {
                if (isDestroyed) return

                if (!::mMultiPlayer.isInitialized) {
                    return
                }

                Log.info(KEY_IMA, " VideoAdPlayer stopAd() ")
                stopped = true
                mMultiPlayer.stopPlayback()
                // Callbacks hear of STOP after the player has stopped, but dispatchAdEvent only
                // logs this event.
                dispatchAdEvent(AD_EVENT_STOP, adMediaInfo)
            }

            override fun release() {
                // Only logs through the dispatcher; the player is released by releaseView, not
                // here.
                dispatchAdEvent(AD_EVENT_RELEASE, currentAdMediaInfo)
            }

        }

        this@ImaAdController.videoAdPlayer = videoAdPlayer
        return videoAdPlayer

    }


    /**
     * Returns the media stream volume as a whole percentage of its maximum. For example, 7 of 15
     * gives 7/15 × 100 = 46.67, truncated to 46. A maximum of zero or less, or any exception,
     * gives 0.
     */
    private fun getVolume2(): Int {

        return try {
            val audioManager =
                (adContainer.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

            val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble()
            val streamMaxVolume =
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
            if (streamMaxVolume <= 0) {
                return 0
            }
            (streamVolume / streamMaxVolume * 100.0f).toInt()

        } catch (e: Exception) {
            Log.error(KEY_IMA, " ImaSdk getVolume exception : " + e.message)
            0
        }
    }


    /**
     * isDestroyed is set first, so SDK events and adapter calls that arrive during or after
     * teardown are ignored. Listeners are removed before destroy, so destroy triggers no further
     * handling here. The player's listeners are cleared before it is stopped and released, so its
     * final callbacks dispatch nothing.
     */
    override fun releaseView() {
        isDestroyed = true

        adsManager?.let {
            it.removeAdErrorListener(adErrorListener)
            it.removeAdEventListener(adEventListener2)
            it.destroy()
        }
        adsManager = null
        Log.error(
            KEY_IMA, " destroyAdsManager() " +
                    "mAdsManager destroy "
        )
        adsLoader?.let {
            it.removeAdsLoadedListener(adsLoadedListener)
        }
        adsLoader = null

        adDisplayContainer?.destroy()

        // Without a player there is nothing more to release.
        if (!::mMultiPlayer.isInitialized) {
            return
        }
        mMultiPlayer.setOnPositionChangeListener(null)
        mMultiPlayer.setOnPreparedListener(null)
        mMultiPlayer.setOnErrorListener(null)
        mMultiPlayer.setOnCompletionListener(null)
        adContainer.removeView(mMultiPlayer)
        mMultiPlayer.stopPlayback()
        mMultiPlayer.releasePlayer()
    }

    override fun adjustLayout() {

    }

    /**
     * slotIndex is stored even when the controller is destroyed or the player is missing, so a
     * later initPlayer still picks up the chosen decoder. Only an existing, live player is
     * switched at once.
     */
    override fun onProgressChanged(slotIndex: Int) {
        this.slotIndex = slotIndex

        if (isDestroyed) {
            return
        }

        if (!::mMultiPlayer.isInitialized) {
            return
        }
        Log.debug(KEY_IMA, " setDecoder = $slotIndex, player = $mMultiPlayer")
        mMultiPlayer.setDecoder(slotIndex)
    }

    /**
     * Passes the index straight to setBitrateKbps on the settings built in loadAd. Before loadAd,
     * the settings are null and nothing happens.
     */
    override fun onIndexChanged(index: Int) {
        adsRenderingSettings?.apply {
            setBitrateKbps(index)
        }

    }

    /**
     * With a bitrate of 0 or less, the SDK's bitrate choice stays as it is. Only HLS and MP4 media
     * types are offered, which limits the media files the SDK can choose.
     */
    private fun createAdsRenderingSettings(bitrateKbps: Int): AdsRenderingSettings {
        val renderSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings()
        if (bitrateKbps > 0) {
            Log.error(KEY_IMA, " set bitrate $bitrateKbps")
            renderSettings.setBitrateKbps(bitrateKbps)
        }

        val mimeTypeList = ArrayList<String>()
        mimeTypeList.add("application/x-mpegURL")
        mimeTypeList.add("video/mp4")
        renderSettings.mimeTypes = mimeTypeList

        return renderSettings
    }


    /**
     * The content progress provider always answers VIDEO_TIME_NOT_READY, so the SDK gets no
     * content timeline to place ads against. The listener's onAdPaused is called just before the
     * request is sent.
     */
    private fun requestAd(adTagUrl: String) {
        if (isDestroyed) {
            getAdEventListener()?.onAdLoadError("", "requestAdError, destroyed", adObject)
            return
        }

        Log.info(KEY_IMA, " requestAd : $adTagUrl")

        val request: AdsRequest = ImaSdkFactory.getInstance().createAdsRequest()
        request.adTagUrl = adTagUrl
        request.contentProgressProvider = ContentProgressProvider { VideoProgressUpdate.VIDEO_TIME_NOT_READY }

        try {
            // Checked a second time just before the request is sent. In this path it blocks the
            // request without reporting an error to the listener.
            if (isDestroyed) {
                Log.error(KEY_IMA, " requestAds blocked : $adTagUrl, isDestroy = $isDestroyed")
                return
            }

            getAdEventListener()?.onAdPaused(adObject)

            // A null loader throws here. The catch only logs it, so the listener gets no error
            // report.
            adsLoader!!.requestAds(request)

        } catch (e: Exception) {
            e.printStackTrace()
            Log.error(KEY_IMA, " requestAdException : " + e.message)
        }
    }


}
