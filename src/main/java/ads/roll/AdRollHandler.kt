package ads.roll

import ads.dto.AdObjectDTO2
import ads.liads.roll.LiAdsRollHandler

/**
 * The in-stream ad rolls of the player (pre-, mid-, post-roll) and its logo ads.
 */
interface AdRollHandler {
    /**
     * Receives what happens to each ad of a roll; the roll handler (LiAdsRollHandler) reports to it
     * whether a roll has ads.
     */
    interface AdRollListener : LiAdsRollHandler.LiAdsListener {
        /**
         * Each callback carries the ad object it concerns. The no-ad and error callbacks also pass
         * a code and a message.
         */
        fun onInStreamAdRequest(dto: AdObjectDTO2)
        fun onInStreamAdStart(dto: AdObjectDTO2, totalDurationMs: Long)
        fun onInStreamAdEnd(dto: AdObjectDTO2)
        fun onInStreamAdSkip(dto: AdObjectDTO2)
        fun onInStreamAdClick(dto: AdObjectDTO2)
        fun onInStreamAdNoAd(code: String, msg: String, dto: AdObjectDTO2)
        fun onInStreamAdError(code: String, msg: String, dto: AdObjectDTO2)
        fun onInStreamAdDuplicate(dto: AdObjectDTO2)
        fun onInStreamAdPlayingIgnoreRequest(dto: AdObjectDTO2)
        /**
         * Logo ads report only impressions and clicks, with no start or end.
         */
        fun onLogoImpression(dto: AdObjectDTO2)
        fun onLogoClick(dto: AdObjectDTO2)
        fun getLiAdsHandler()
    }
}
