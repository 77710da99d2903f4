/*
 * Forwards player ad events to one AdReporter and logs each report it sends, picking the report
 * call from flags on AdInfo. Most video-ad callbacks report only when isIma is set. Impressions
 * can also send house-ad video and image reports, and progress reports with no check at all. Ad
 * request, pause-banner impression and logo click first pass the content's assetIdForAdLog to
 * setClientData, so the report call after it runs once that value is set. Player and content
 * lifecycle callbacks do nothing here, and timecode events are only logged.
 */
package app.playerlog

import ad.report.AdReporter
import com.normedex.lib.utils.Log

/**
 * Every report call in this class goes to this one AdReporter, passed in at construction and kept
 * for the object's whole life.
 */
class PlayerLogEventAdImpl(private val adReportHandler: AdReporter) : PlayerLogEvent() {

    // video ad
    override fun onAdRequest(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
        // Runs before the isIma check, so client data is updated even for requests that send no
        // report.
        adReportHandler.setClientData(contentInfo.assetIdForAdLog)
        // Non-IMA requests end after setClientData, with no report and no log line.
        if (adInfo.isIma) {
            adReportHandler.reportRequest(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
            Log.info(TAG, " onAdRequest, IMA, reportRequest, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}, contentInfo.assetIdForAdLog = ${contentInfo.assetIdForAdLog}")
        }
    }

    override fun onAdServe(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
        if (adInfo.isIma) {
            adReportHandler.reportServe(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
            Log.info(TAG, " onAdServe, IMA, reportServe, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
        }
    }

    /**
     * The house-ad block and the isIma block are separate ifs. An ad with both isHouseAd and isIma
     * set sends its house report(s) and then reportImpression.
     */
    override fun onAdImpression(contentInfo: PlayerLogEvent.ContentInfo, position: Long, adInfo: PlayerLogEvent.AdInfo) {
        if (adInfo.isHouseAd) {
            // An ad flagged as both house video and house image sends both reports. One flagged as
            // neither sends nothing from this block.
            if (adInfo.isHouseVideo) {
                adReportHandler.reportVideoImpression(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
                Log.info(TAG, " onAdImpression, houseAd - video, reportVideoImpression, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
            }
            if (adInfo.isHouseImage) {
                adReportHandler.reportImgImpression(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
                Log.info(TAG, " onAdImpression, houseAd, reportImgImpression, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
            }
        }

        if (adInfo.isIma) {
            adReportHandler.reportImpression(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
            Log.info(TAG, " onAdImpression, IMA, reportImpression, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
        }
    }

    override fun onAdProgress(contentInfo: PlayerLogEvent.ContentInfo, position: Long, adInfo: PlayerLogEvent.AdInfo) {
        // Has no isIma or house-ad check and writes no log. reportVipSkip is sent once for every
        // progress callback the player makes.
        adReportHandler.reportVipSkip(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
    }

    override fun onAdCompleted(contentInfo: PlayerLogEvent.ContentInfo, position: Long, adInfo: PlayerLogEvent.AdInfo) {
        if (adInfo.isIma) {
            adReportHandler.reportComplete(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
            Log.info(TAG, " onAdCompleted, IMA, reportComplete, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
        }
    }

    override fun onAdError(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo, adErrorCode: String) {
        if (adInfo.isIma) {
            // Only this callback forwards its extra string to the reporter. The code given to
            // onAdNoAd is not passed on.
            adReportHandler.reportError(adInfo.adId, adInfo.adSlot, adInfo.adPartner, adErrorCode)
            Log.error(TAG, " onAdError, IMA, reportError, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}, adErrorCode = $adErrorCode")
        }
    }

    override fun onAdNoAd(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo, code: String) {
        if (adInfo.isIma) {
            adReportHandler.reportNoAd(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
            Log.warn(TAG, " onAdNoAd, IMA, reportNoAd, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
        }
    }

    override fun onAdDuplicated(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
        if (adInfo.isIma) {
            adReportHandler.reportDuplicateAd(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
            Log.error(TAG, " onAdDuplicated, IMA, reportDuplicateAd, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
    }
    }

    // pause ad
    override fun onPauseBannerImpression(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
        // Pause banners are reported as image impressions whatever their isIma or house flags,
        // after the client data is set.
        adReportHandler.setClientData(contentInfo.assetIdForAdLog)
        adReportHandler.reportImgImpression(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
        Log.info(TAG, " onPauseBannerImpression, reportImgImpression, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
    }

    override fun onPauseBannerClick(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
        // Sets no client data, so the reporter has whatever setClientData received last, for
        // example from the banner impression or an ad request.
        adReportHandler.reportImgClick(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
        Log.info(TAG, " onPauseBannerClick, reportImgClick, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
    }

    // logo ad
    override fun onLogoClick(contentInfo: PlayerLogEvent.ContentInfo, adInfo: PlayerLogEvent.AdInfo) {
        // Unlike the pause-banner click, the logo click sets client data itself before reporting.
        adReportHandler.setClientData(contentInfo.assetIdForAdLog)
        adReportHandler.reportImgClick(adInfo.adId, adInfo.adSlot, adInfo.adPartner)
        Log.info(TAG, " onLogoClick, reportImgClick, ${adInfo.adId}, ${adInfo.adName}, ${adInfo.adPartner}")
    }

    /**
     * Player, content and package-category callbacks are empty: nothing in them reaches the
     * reporter.
     */
    override fun onPlayerReady() {

    }

    override fun onPlayerRelease() {

    }

    override fun onContentPrepared(contentInfo: PlayerLogEvent.ContentInfo, position: Long) {

    }

    override fun onContentPause(contentInfo: PlayerLogEvent.ContentInfo, position: Long) {

    }

    override fun onContentInterrupt(contentInfo: PlayerLogEvent.ContentInfo, position: Long, duration: Int) {

    }

    override fun onContentCompleted(contentInfo: PlayerLogEvent.ContentInfo, position: Long, duration: Int) {

    }

    override fun onBsmPkgCategoryAdded(contentInfo: PlayerLogEvent.ContentInfo, bsmPkgCategoryId: String) {

    }

    override fun onBsmPkgCategoryRemoved(contentInfo: PlayerLogEvent.ContentInfo, bsmPkgCategoryId: String) {

    }

    override fun onReceiveTimeCode(timeCodes: java.util.ArrayList<Int>, minInterval: Int) {
        // Only logs the list and interval; the reporter is not called.
        Log.info(TAG, " onReceiveTimeCode, timeCodes = $timeCodes, minInterval = $minInterval")
    }

    companion object {
        private const val TAG = "PlayerLogEventAdImpl"
    }
}
