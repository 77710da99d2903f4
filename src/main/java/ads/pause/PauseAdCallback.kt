/*
 * Receives pause ad events: loaded, dismissed, clicked, or failed with code and message.
 */
package ads.pause

import ads.dto.AdObjectDTO2

interface PauseAdCallback {
    fun onAdLoaded(adObject: AdObjectDTO2)
    fun onAdDismissed()
    fun onAdClicked(adObject: AdObjectDTO2)
    fun onAdError(adObject: AdObjectDTO2, code: String, msg: String)
}
