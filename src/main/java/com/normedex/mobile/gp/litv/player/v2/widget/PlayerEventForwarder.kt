/*
 * Filters events from the player gesture handler before they reach the view's presenter: each
 * callback checks flags on the view and silently drops the event when one is set. Progress, seek
 * commit, seek delta and volume delta are dropped while touch is being tracked, flow mode is
 * active or the non-auto-play button is checked. Progress is also dropped while the ad container
 * plays an ad. Vertical slide is dropped only on touch tracking, and single tap never reaches the
 * presenter.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import com.normedex.mobile.gp.litv.player.PlayerGestureHandler
import app.attrs.ViewUtils

class PlayerEventForwarder internal constructor(private val playerView: PlayerV2View) :
    PlayerGestureHandler.OnPlayerGestureListener {

    override fun onProgressUpdate(isPlaying: Boolean, playingTimeMs: Long) {
        if (playerView.isTrackingTouch) {
            return
        }
        if (playerView.isFlowModeActive) {
            return
        }

        if (playerView.isNonAutoPlayButtonChecked) {
            return
        }

        if (playerView.mAdContainer.isPlayingAd) {
            return
        }

        playerView.presenter?.onProgressUpdate(isPlaying, playingTimeMs)
    }

    override fun onSingleTap(playerWidth: Float, x: Float) {
        // performPendingClick runs only when the message card is visible; a false result lets the
        // tap fall through to the checks below.
        if (ViewUtils.isViewVisible(playerView.mMessageCardView) && playerView.messageCardUtils.performPendingClick()) {
            return
        }
        if (playerView.isNonAutoPlayButtonChecked) {
            return
        }
        // The tap's x and the player width go to the view's own volume handling, not to the
        // presenter.
        playerView.applyVolumeGesture(playerWidth, x)
    }

    override fun onSeekCommit(targetPositionMs: Long) {
        if (playerView.isTrackingTouch) {
            return
        }
        if (playerView.isFlowModeActive) {
            return
        }

        if (playerView.isNonAutoPlayButtonChecked) {
            return
        }

        playerView.presenter?.onSeekCommit(targetPositionMs)
    }

    override fun onVerticalSlide(isVolumeUp: Boolean, isShowMuteHintTime: Boolean) {
        if (playerView.isTrackingTouch) {
            return
        }
        // Flow mode and the non-auto-play button do not block vertical slides.
        playerView.presenter?.onVerticalSlide(isVolumeUp, isShowMuteHintTime)
    }

    override fun onSeekDelta(deltaMs: Int) {
        if (playerView.isTrackingTouch) {
            return
        }
        if (playerView.isFlowModeActive) {
            return
        }

        if (playerView.isNonAutoPlayButtonChecked) {
            return
        }

        playerView.presenter?.onSeekDelta(deltaMs)
    }

    override fun onVolumeDelta(deltaVolume: Int) {
        if (playerView.isTrackingTouch) {
            return
        }
        if (playerView.isFlowModeActive) {
            return
        }

        if (playerView.isNonAutoPlayButtonChecked) {
            return
        }

        playerView.presenter?.onVolumeDelta(deltaVolume)
    }
}
