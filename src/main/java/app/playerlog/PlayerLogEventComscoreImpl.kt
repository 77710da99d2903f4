/*
 * Turns player content and ad events into calls on a single lazily created StreamingAnalytics
 * instance. Prepare and ad-impression events build metadata and call notifyPlay, pause calls
 * notifyPause, and interrupt and completion call notifyEnd. Each handler that builds metadata
 * starts from a copy of defaultLabels, so every label key is present and any label it doesn't fill
 * reads "*null". Content preparation takes its labels from ContentInfo and skips channel types. Ad
 * impressions map adType to a media type and skip unknown types. All other ad, banner, logo,
 * category and timecode callbacks are empty.
 */
package app.playerlog

import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.normedex.lib.utils.Log
import md.h_2

class PlayerLogEventComscoreImpl : PlayerLogEvent() {

    // define default labels of current playing
    private val defaultLabels = object : HashMap<String, String>() {
        // Every key starts as "*null". The handlers below only copy this map into a local one, so
        // these placeholders stay the same across calls.
        init {
            this["ns_st_st"] = "*null"
            this["ns_st_pu"] = "*null"
            this["ns_st_pr"] = "*null"
            this["ns_st_ep"] = "*null"
            this["ns_st_sn"] = "*null"
            this["ns_st_en"] = "*null"
            this["ns_st_ge"] = "*null"
            this["ns_st_ddt"] = "*null"
            this["ns_st_tdt"] = "*null"
            this["ns_st_ci"] = "*null"
            this["ns_st_cl"] = "*null"
            this["ns_st_ia"] = "*null"
            this["ns_st_ce"] = "*null"
            this["c3"] = "*null"
            this["c4"] = "*null"
            this["c6"] = "*null"
        }
    }

    /**
     * Built on the first event that needs it and shared by all handlers. Metadata and notify calls
     * from content and ads therefore all go to the same instance, in the order the events arrive.
     */
    private val streamingAnalytics: StreamingAnalytics by lazy { StreamingAnalytics() }

    // video ad
    override fun onAdRequest(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
    }

    override fun onAdServe(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
    }

    override fun onAdImpression(contentInfo: PlayerLogEvent.ContentInfo, position: Long, adInfo: PlayerLogEvent.AdInfo) {
        // A position of 0 or less ends the call before any metadata is built or play is notified.
        if (position <= 0) {
            Log.error(TAG, " onAdPlay ")
            return
        }

        // The copy keeps the shared defaults untouched when ns_st_cl is overwritten below.
        val localMap = hashMapOf<String, String>()
        localMap.putAll(defaultLabels)

        // map the player's ad type to a comscore advertisement type
        val comscoreAdType = when (adInfo.adType) {
            1 -> {
                211
            }
            2 -> {
                212
            }
            3 -> {
                213
            }
            else -> {
                -1
            }
        }
        // if comscore ad type is error, return directly
        if (comscoreAdType == -1) {
            // An unmapped adType such as 0 or 4 stops here, so no metadata is set and notifyPlay
            // is not called for it.
            return
        }

        // ns_st_cl gets the position as a decimal string, for example 15000 gives "15000". Every
        // other label keeps its default.
        localMap["ns_st_cl"] = "$position"
        val advertisementMetadata = AdvertisementMetadata.Builder()
                .mediaType(comscoreAdType)
                .customLabels(localMap).build()

        streamingAnalytics.setMetadata(advertisementMetadata)
        streamingAnalytics.notifyPlay()
        Log.info(TAG, " onAdImpression, comscoreAdType = $comscoreAdType, AdvertisementMetadata = $advertisementMetadata, streaming tag notifyPlay")
    }

    override fun onAdCompleted(contentInfo: PlayerLogEvent.ContentInfo, position: Long, adInfo: PlayerLogEvent.AdInfo) {
    }

    override fun onAdNoAd(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo, code: String) {
    }

    override fun onAdDuplicated(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
    }

    override fun onAdError(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo, adErrorCode: String) {
    }

    override fun onAdProgress(contentInfo: PlayerLogEvent.ContentInfo, position: Long, adInfo: PlayerLogEvent.AdInfo) {
    }

    // pause ad
    override fun onPauseBannerImpression(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
    }

    override fun onPauseBannerClick(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
    }

    // logo ad
    override fun onLogoClick(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
    }

    override fun onPlayerReady() {

    }

    override fun onPlayerRelease() {

    }

    override fun onContentPrepared(contentInfo: PlayerLogEvent.ContentInfo, duration: Long) {
        val contentType = contentInfo.contentType
        // The match is exact and case-sensitive. These three types return before any metadata or
        // notify call, so no play is recorded for them.
        if (contentType == "vod-channel" || contentType == "channel" || contentType == "playout-channel") {
            Log.error(TAG, " onContentPrepared comscore, channel do not thing")
            return
        }
        val publisher = contentInfo.publisher
        val program = contentInfo.program
        val season = contentInfo.season
        val episode = contentInfo.episode
        val episodeName = contentInfo.episodeName
        val genre = contentInfo.genre
        val contentId = contentInfo.contentId
        val durationMinutes = contentInfo.durationMinutes
        val ceFlag = contentInfo.ceFlag

        val localMap = hashMapOf<String, String>()
        localMap.putAll(defaultLabels)

        localMap["ns_st_st"] = "examplemedia"
        // An empty publisher or genre falls back to "*null". Program, episode name, season,
        // episode and contentId are copied as they are, even when empty.
        if (publisher.isEmpty()) {
            localMap["ns_st_pu"] = "*null"
        } else {
            localMap["ns_st_pu"] = publisher
        }
        localMap["ns_st_pr"] = program
        // Episode name goes into ns_st_ep, season into ns_st_sn and episode into ns_st_en.
        localMap["ns_st_ep"] = episodeName
        localMap["ns_st_sn"] = season
        localMap["ns_st_en"] = episode
        if (genre.isEmpty()) {
            localMap["ns_st_ge"] = "*null"
        } else {
            localMap["ns_st_ge"] = genre
        }
        localMap["ns_st_ci"] = contentId
        // The duration argument wins whenever it is positive. Only 0 or a negative value reaches
        // the durationMinutes fallback below.
        if (duration > 0) {
            localMap["ns_st_cl"] = "$duration"
        } else {
            // fall back to the listed length, given in minutes
            if (durationMinutes.isNotEmpty()) {
                try {
                    // Minutes are multiplied by 60 and then by 1000, so "45" gives 2700000. A value
                    // that isn't an integer throws NumberFormatException, and the label becomes
                    // "*null".
                    localMap["ns_st_cl"] = "${durationMinutes.toInt() * 60 * 1000}"
                } catch (e: Exception) {
                    localMap["ns_st_cl"] = "*null"
                }
            } else {
                localMap["ns_st_cl"] = "*null"
            }
        }
        localMap["ns_st_ia"] = "*null"
        // An empty ceFlag gives "*null" without calling h_2.p. Otherwise the Boolean that h_2.p
        // returns chooses between "1" and "*null".
        if (ceFlag.isEmpty()) {
            localMap["ns_st_ce"] = "*null"
        } else {
            localMap["ns_st_ce"] = if (h_2.p(ceFlag, "F", true)) "1" else "*null"
        }

        // By this point contentType can't be any of the three channel types, which returned
        // earlier.
        localMap["c3"] = contentType

        // Content always uses the fixed media type 112, while ads take theirs from the adType
        // mapping.
        val contentMetadata = ContentMetadata.Builder().mediaType(112).customLabels(localMap).build()

        streamingAnalytics.setMetadata(contentMetadata)
        streamingAnalytics.notifyPlay()
        Log.info(TAG, " onContentPrepared, ContentMetadata = $contentMetadata, streaming tag notifyPlay")
    }

    override fun onContentPause(contentInfo: PlayerLogEvent.ContentInfo, position: Long) {
        // Sends no metadata. The position is used only in the log line.
        streamingAnalytics.notifyPause()
        Log.info(TAG, " onContentPause, streaming tag notifyPause, playerPosition = $position")
    }

    override fun onContentInterrupt(contentInfo: PlayerLogEvent.ContentInfo, position: Long, duration: Int) {
        // Interrupt and completion both end the stream the same way. Their position and duration
        // arguments are not used.
        streamingAnalytics.notifyEnd()
        Log.info(TAG, " onContentInterrupt, streaming tag notifyEnd")
    }

    override fun onContentCompleted(contentInfo: PlayerLogEvent.ContentInfo, position: Long, duration: Int) {
        streamingAnalytics.notifyEnd()
        Log.info(TAG, " onContentCompleted, streaming tag notifyEnd")
    }

    override fun onBsmPkgCategoryAdded(contentInfo: PlayerLogEvent.ContentInfo, bsmPkgCategoryId: String) {
    }

    override fun onBsmPkgCategoryRemoved(contentInfo: PlayerLogEvent.ContentInfo, bsmPkgCategoryId: String) {
    }

    // data stream event (timed metadata)
    override fun onReceiveTimeCode(timeCodes: java.util.ArrayList<Int>, minInterval: Int) {

    }

    companion object {
        private const val TAG = "PlayerLogEventComscoreImpl"
    }
}
