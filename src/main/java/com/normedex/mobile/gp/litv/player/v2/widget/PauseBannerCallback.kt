/*
 * Wraps an optional pause-ad callback. Each ad event is logged under the PlayerV2View tag, with
 * the ad's space id where one is passed, and is then forwarded unchanged to the wrapped callback.
 * When that callback is null, events are only logged.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import com.normedex.lib.utils.Log

import admodel.AdObjectDTO
import ads.pause.PauseAdCallback

class PauseBannerCallback(private val callback: PauseAdCallback?) : PauseAdCallback {

    override fun onAdLoaded(adObjectDTO: AdObjectDTO) {
        Log.info("PlayerV2View", " pauseBanner onClick (" + adObjectDTO.spaceId + ")")
        callback?.onAdLoaded(adObjectDTO)
    }

    override fun onAdDismissed() {
        Log.info("PlayerV2View", " pauseBanner onCloseClick")
        callback?.onAdDismissed()
    }

    override fun onAdClicked(adObjectDTO: AdObjectDTO) {
        Log.info("PlayerV2View", " pauseBanner onImpression (" + adObjectDTO.spaceId + ")")
        callback?.onAdClicked(adObjectDTO)
    }

    /**
     * The error code and message are passed on to the wrapped callback but left out of the log
     * line, which holds only the space id.
     */
    override fun onAdError(adObjectDTO: AdObjectDTO, errorCode: String, errorMessage: String) {
        Log.info("PlayerV2View", " pauseBanner onError (" + adObjectDTO.spaceId + ")")
        callback?.onAdError(adObjectDTO, errorCode, errorMessage)
    }
}
