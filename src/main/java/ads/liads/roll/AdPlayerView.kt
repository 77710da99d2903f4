package ads.liads.roll

import ads.dto.AdObjectDTO2
import ads.pause.PauseAdCallback

/**
 * A player view that can also show the ads of a roll handler: the pause banner over paused
 * content, dismissed by a tap on the view.
 */
interface AdPlayerView {
    /**
     * The callback is tied to this one banner ad.
     */
    fun showPauseBanner(ad: AdObjectDTO2, callback: PauseAdCallback)

    fun onViewTapped()
}
