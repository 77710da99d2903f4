package app.playerlog

import ads.AdNetworkTypes

/**
 * A listener to collect detail info for player log.
 */
abstract class AnalyticsTracker {

    /** Called when track has initialized */
    abstract fun onInit()

    /** Called when track has released */
    abstract fun onRelease()

    /** Called when content loaded */
    open fun onContentLoaded(contentInfo: ContentInfo) {}

    /** Called when content enabled status changed. */
    open fun onEnabledChanged(enabled: Boolean) {}

    /**
     * Called when time codes loaded.
     *
     * @param minInterval the minimum interval between time codes
     */
    abstract fun onTimeCodes(timeCodes: ArrayList<Int>?, minInterval: Int)

    /**
     * Called when seek ad cue point
     *
     * @param position Ad cue position
     */
    open fun onCuePoint(contentInfo: ContentInfo, position: Int) {}

    /** Called when seek ad position */
    open fun onAdPosition(contentInfo: ContentInfo, position: Int) {}

    /* Ad Events */

    /** Called when an ad request is made. */
    abstract fun onAdRequest(contentInfo: ContentInfo, adInfo: AdInfo)

    /** Called when an ad is served. */
    abstract fun onAdServe(contentInfo: ContentInfo, adInfo: AdInfo)

    /** Called when an ad has done playing. */
    abstract fun onAdCompleted(contentInfo: ContentInfo, position: Long, adInfo: AdInfo)

    /** Called on an ad impression. */
    abstract fun onAdImpression(contentInfo: ContentInfo, duration: Long, adInfo: AdInfo)

    /** Called when the ad is resumed. */
    abstract fun onAdResumed(contentInfo: ContentInfo, adInfo: AdInfo)

    /** Called during ad playback with the playback time of the ad. */
    abstract fun onAdProgress(contentInfo: ContentInfo, position: Long, adInfo: AdInfo)

    /** Called when the ad has encountered an error. */
    abstract fun onAdError(contentInfo: ContentInfo, adInfo: AdInfo, adErrorCode: String)

    /** Called when duplicate AD request. */
    abstract fun onDuplicateAd(contentInfo: ContentInfo, adInfo: AdInfo)

    /** Called when the AD result has no content. */
    abstract fun onNoAd(contentInfo: ContentInfo, adInfo: AdInfo, adErrorCode: String)

    /** Called when AD index changed */
    open fun onAdIndexChanged(index: Int, contentInfo: ContentInfo) {}

    /** Called when the ad image is clicked */
    abstract fun onImageClick(contentInfo: ContentInfo, adInfo: AdInfo)

    /** Called for a pause ad */
    abstract fun onPauseAd(contentInfo: ContentInfo, adInfo: AdInfo)

    /** Called when a bsm package is added */
    abstract fun onBsmPackageAdded(contentInfo: ContentInfo, bsmPkgCategoryId: String)

    /** Called when a bsm package is removed */
    abstract fun onBsmPackageRemoved(contentInfo: ContentInfo, bsmPkgCategoryId: String)
    /**
     * Called when mute or unmute the ad.
     */
    open fun onAdMuted(isMuted: Boolean, contentInfo: ContentInfo) {}

    /* Media Content Events */

    /** Called when media content is prepared. */
    abstract fun onContentPrepared(contentInfo: ContentInfo, position: Long)

    /** Called when media content is paused. */
    abstract fun onContentPaused(contentInfo: ContentInfo, position: Long)

    /** Called when media content is completed. */
    abstract fun onContentCompleted(contentInfo: ContentInfo, position: Long, adPosition: Int)

    /** Called when media content is interrupted. */
    abstract fun onContentInterrupted(contentInfo: ContentInfo, position: Long, adPosition: Int)

    /** Called when media content is loading. */
    open fun onContentLoading(contentInfo: ContentInfo) {

    }

    /** Called when media content is loading done. */
    open fun onContentReady(contentInfo: ContentInfo) {

    }

    /** Called when media content is seek. */
    open fun onContentSeek(contentInfo: ContentInfo) {

    }

    /** Called when media content seek to ad index. */
    open fun onContentIndex(contentInfo: ContentInfo, position: Int) {

    }

    /** Custom tag events, group and event can customize*/
    open fun onTagEvent(groupName: String, tagName: String, contentInfo: ContentInfo) {}

    /** Called with content item info (type, category and name). */
    open fun onContentItem(title: String, content_id: String, CONTENT_TYPE: String, ITEM_CATEGORY: String, ITEM_NAME: String) {}

    /** Called with content type info. */
    open fun onContentType(title: String, content_id: String, CONTENT_TYPE: String) {}

    /** Called with a text for the content. */
    open fun onText(text: String, contentInfo: AnalyticsTracker.ContentInfo) {}

    /**
     * Every field has a non-null default: strings are empty and live is false.
     */
    open class ContentInfo {
        var contentId: String = ""
        var channelId: String = ""
        var programId: String = ""
        var category: String = ""
        var live: Boolean = false           // 直播
        var title: String = ""              // 影片名稱
        var contentType: String = ""        // channel/playout-channel/vod-channel/...
        var providerName: String = ""
        var genre: String = ""              // 影片分類
        var seriesName: String = ""
        var description: String = ""        // 影片描述
        var rating: String = ""             // 影片評分
        var tags: String = ""               // 影片 tags
        var language: String = ""           // 影片語言
        var quality: String = ""
        var duration: String = ""
        var thumbnail: String = ""          // 影片圖片
        var number: String = ""
        var assetId: String = ""
        var season: String = ""
        var episode: String = ""
        var groupId: String = ""
        var videoType: String = ""
        var secondaryMark: String = ""

        /**
         * Exact, case-sensitive match against three content types. A linear channel is the
         * "channel" case only.
         */
        fun isChannelContent(): Boolean {
            return contentType == "channel" || contentType == "vod-channel" || contentType == "playout-channel"
        }

        fun isLinearChannel(): Boolean {
            return contentType == "channel"
        }
    }

    /**
     * String fields default to empty and sequence to -1, so an unset value is never null.
     */
    open class AdInfo {
        companion object

        var title: String = ""
        var unitId: String = ""
        var adClip: String = ""
        var users = ""


        var adNetwork: String = ""
        var schema: String = ""
        var adType: String = ""
        var adPosition: String = ""
        var requestId: String = ""
        var adSource: String = ""     // 廣告來源
        var sequence: Int = -1
        var clickThrough: String = ""
        var data: String = ""
        var purchaseUrl: String = ""
        var priority: Int = -1

        /**
         * Exact, case-sensitive comparison.
         */
        fun isLitv(): Boolean {
            return schema == "litv"
        }

        /**
         * Only the "yahoo" and "adsense" prefixes ignore case. "ima" must be lowercase, either as
         * a prefix or as a suffix. For example, "Yahoo-x" and "dfp-ima" match, but "IMA" does not.
         */
        fun isThirdPartyAd(): Boolean {
            return schema.startsWith("yahoo", true) ||
                    schema.startsWith("ima") ||
                    schema.endsWith("ima") ||
                    schema.startsWith("adsense", true)
        }

        /**
         * Case-insensitive prefix match against either VAST network name.
         */
        fun isVastAd(): Boolean {
            return adNetwork.startsWith(AdNetworkTypes.VAST_NETWORK, true) || adNetwork.startsWith(AdNetworkTypes.VAST_NETWORK_ALT, true)
        }

        /**
         * Case-insensitive prefix match against the Google network name.
         */
        fun isGoogleAd(): Boolean {
            return adNetwork?.startsWith(AdNetworkTypes.GOOGLE_NETWORK, true) == true
        }

        /**
         * This text appears wherever an AdInfo is put into a log line, as AdFlowLogger does.
         * adNetwork, adType, requestId, adSource and sequence are not included.
         */
        override fun toString(): String {
            return "title = [" + title + "]" +
                    ", unit_id = [" + unitId + "]" +
                    ", ad_clip = [" + adClip + "]" +
                    ", schema = [" + schema + "]" +
                    ", users = [" + users + "]" +
                    ", space_id = [" + adClip + "]" +
                    ", adPosition = [" + adPosition + "]"
        }
    }

    companion object
}
