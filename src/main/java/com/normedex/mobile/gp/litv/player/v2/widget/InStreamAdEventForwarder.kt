/*
 * Relays in-stream ad lifecycle callbacks from the ad dispatcher onto the player view: each
 * callback adjusts ad-related UI on the view, then passes the event on to the view's presenter and
 * gesture handler where they are non-null. Nine of the eleven callbacks return without doing
 * anything while the view's isRightGestureActive flag is set; only click and info skip that check.
 * Start switches the view into ad mode, while duplicate, error, failed and completed hide the ad
 * container and the flow back-nav again, so a start is normally followed by one of these.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import com.normedex.lib.utils.Log
import dto.AdObjectDTO
import ads.liads.roll.Dispatcher
import app.attrs.ViewUtils

class InStreamAdEventForwarder internal constructor(private val playerView: PlayerV2View) : Dispatcher {

    override fun onInStreamAdStart(adObjectDTO: AdObjectDTO, startTimeMs: Long) {
        Log.debug(
            "PlayerV2View",
            " onInStreamAdStart , isDestroyed = ${playerView.isRightGestureActive}"
        )
        // The guard comes after the log, so the flag's value is logged even when the event is
        // dropped.
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {
            // Order matters here: the main playback is stopped and the ad container shown before
            // enterAdMode, and both listeners are notified last, so they see the view already in
            // ad mode.
            setFlowNavBackVisible(visible = true)
            mMultiPlayer.stopPlayback()
            resetPrimaryGesture()
            ViewUtils.setViewVisible(mAdContainer, true)

            enterAdMode()

            presenter?.onInStreamAdStart(adObjectDTO, startTimeMs)
            gestureHandler?.onInStreamAdStart(adObjectDTO, startTimeMs)
        }
    }

    /**
     * Unlike the other end states, a duplicate is forwarded only to the presenter and not to the
     * gesture handler.
     */
    override fun onInStreamAdDuplicate(adObjectDTO: AdObjectDTO) {
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {

            setFlowNavBackVisible(visible = false)
            ViewUtils.setViewVisible(mAdContainer, false)
            Log.error("PlayerV2View", " onInStreamAdDuplicate ")
            presenter?.onInStreamAdDuplicate(adObjectDTO)
        }
    }

    override fun onInStreamAdSkip(adObjectDTO: AdObjectDTO) {
        Log.debug(
            "PlayerV2View",
            " onInStreamAdSkip , isDestroyed = ${playerView.isRightGestureActive}"
        )
        if (playerView.isRightGestureActive) {
            return
        }
        // Skip leaves the ad container and back-nav as they are and only forwards the event.
        playerView.presenter?.onInStreamAdSkip(adObjectDTO)
        playerView.gestureHandler?.onInStreamAdSkip(adObjectDTO)
    }

    override fun onInStreamAdError(code: String, msg: String, adObjectDTO: AdObjectDTO) {
        Log.error(
            "PlayerV2View",
            " onInStreamAdError , isDestroyed = ${playerView.isRightGestureActive}"
        )
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {
            // Undoes the UI set up by start before the listeners hear of the error.
            setFlowNavBackVisible(visible = false)
            ViewUtils.setViewVisible(mAdContainer, false)

            Log.error("PlayerV2View", " onInStreamAdError $code, $msg")
            presenter?.onInStreamAdError(code, msg, adObjectDTO)
            gestureHandler?.onInStreamAdError(code, msg, adObjectDTO)
        }
    }

    override fun onInStreamAdFailed(code: String, msg: String, adObjectDTO: AdObjectDTO) {
        Log.error(
            "PlayerV2View",
            " onInStreamAdError , isDestroyed = ${playerView.isRightGestureActive}"
        )
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {
            // Same UI handling as error; only the forwarded callback differs.
            setFlowNavBackVisible(visible = false)
            ViewUtils.setViewVisible(mAdContainer, false)

            Log.error("PlayerV2View", " onInStreamAdError $code, $msg")
            presenter?.onInStreamAdFailed(code, msg, adObjectDTO)
            gestureHandler?.onInStreamAdFailed(code, msg, adObjectDTO)
        }
    }

    override fun onInStreamAdPrepared() {
        Log.debug(
            "PlayerV2View",
            " onInStreamAdStart , isDestroyed = ${playerView.isRightGestureActive}"
        )
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {
            // Prepared forwards nothing; it only hides the overlay and marks the player paused.
            hideAdOverlay()
            setPlayerPauseState(true)
        }
    }

    override fun onInStreamAdPlayingIgnoreRequest(adObjectDTO: AdObjectDTO) {
        Log.error(
            "PlayerV2View",
            " onInStreamAdPlayingIgnoreRequest , isDestroyed = ${playerView.isRightGestureActive}"
        )
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {
            setFlowNavBackVisible(visible = false)
            // Speed-seek is cleared before the listeners are told, while the ad container is left
            // unchanged.
            setSpeedSeekActive(isInPlayerV2SpeedSeek = false)

            presenter?.onInStreamAdPlayingIgnoreRequest(adObjectDTO)
            gestureHandler?.onInStreamAdPlayingIgnoreRequest(adObjectDTO)
        }
    }

    override fun onInStreamAdPlaying(adObjectDTO: AdObjectDTO) {
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {
            presenter?.onInStreamAdPlaying(adObjectDTO)
            gestureHandler?.onInStreamAdPlaying(adObjectDTO)
        }
    }

    override fun onInStreamAdClick(adObjectDTO: AdObjectDTO) {
        // No isRightGestureActive check, so clicks reach the presenter in every state.
        playerView.presenter?.onInStreamAdClick(adObjectDTO)
    }

    override fun onInStreamAdCompleted(adObjectDTO: AdObjectDTO) {
        Log.debug(
            "PlayerV2View",
            " onInStreamAdCompleted , isDestroyed = ${playerView.isRightGestureActive}"
        )
        if (playerView.isRightGestureActive) {
            return
        }

        playerView.apply {

            setFlowNavBackVisible(visible = false)
            ViewUtils.setViewVisible(mAdContainer, false)

            presenter?.onInStreamAdCompleted(adObjectDTO)
            gestureHandler?.onInStreamAdCompleted(adObjectDTO)
            // Speed-seek is cleared here only after both listeners have been notified.
            setSpeedSeekActive(isInPlayerV2SpeedSeek = false)
        }
    }

    override fun onInStreamAdInfo(adObjectDTO: AdObjectDTO) {
        // Also unguarded, and forwarded to the presenter alone.
        playerView.presenter?.onInStreamAdInfo(adObjectDTO)
    }
}
