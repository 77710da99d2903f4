package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.normedex.lib.player.MultiPlayer
import com.normedex.lib.player.PlayerControl
import com.normedex.lib.utils.Log

/**
 * The player of PlayerV2TabActivity: a MultiPlayer with its loading indicator. The presenter
 * drives it through the PlayerV2View2 calls (setVideoURL, start, setPlayerPauseState, setDecoder,
 * setAspectRatio ...).
 */
class PlayerV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mMultiPlayer: MultiPlayer = MultiPlayer(context)
    private val progressBar: ProgressBar = ProgressBar(context)
    private var aspectRatio = 0
    var isTrackingTouch = false
    var isFlowModeActive = false
    var isRightGestureActive = false
    var isNonAutoPlayButtonChecked = false
    private var onPreparedListener: ((Long) -> Unit)? = null
    private var onCompletedListener: (() -> Unit)? = null
    private var onErrorListener: ((Int, Int, Int) -> Unit)? = null

    init {
        addView(mMultiPlayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mMultiPlayer.setOnPreparedListener(PlayerControl.PreparedListener { _, _ ->
            setProgressBarVisible(false)
            mMultiPlayer.startPlayback()
            onPreparedListener?.invoke(mMultiPlayer.duration)
        })
        mMultiPlayer.setOnCompletionListener(PlayerControl.CompletionListener { _, _ ->
            onCompletedListener?.invoke()
        })
        mMultiPlayer.setOnErrorListener(PlayerControl.ErrorListener { decoder, what, extra ->
            setProgressBarVisible(false)
            onErrorListener?.invoke(decoder, what, extra)
            true
        })
    }

    fun setPlayerListeners(prepared: (Long) -> Unit, completed: () -> Unit, error: (Int, Int, Int) -> Unit) {
        onPreparedListener = prepared
        onCompletedListener = completed
        onErrorListener = error
    }

    fun setPlayerLogcatTag(logTag: String) {
        mMultiPlayer.setLogcatTag(logTag)
    }

    fun setDecoder(decoderType: Int) {
        mMultiPlayer.setDecoder(decoderType)
    }

    fun setVideoURL(url: String) {
        Log.info(TAG, "setVideoURL $url")
        setProgressBarVisible(true)
        mMultiPlayer.setVideoPath(url)
    }

    fun start() {
        mMultiPlayer.startPlayback()
    }

    /**
     * isPlaying set to true resumes playback, false pauses it.
     */
    fun setPlayerPauseState(isPlaying: Boolean, showIcon: Boolean = true) {
        if (isPlaying) {
            mMultiPlayer.startPlayback()
        } else {
            mMultiPlayer.pausePlayback()
        }
    }

    fun isPlaying(): Boolean = mMultiPlayer.isPlayingNow

    fun seekTo(position: Long) {
        mMultiPlayer.seekToPosition(position)
    }

    fun getPlayerCurrentPosition(): Long = mMultiPlayer.currentPosition

    fun stopPlayback() {
        mMultiPlayer.stopPlayback()
    }

    fun reset() {
        mMultiPlayer.stopPlayback()
        mMultiPlayer.clearVideoPath()
    }

    fun setAspectRatio(ratio: Int) {
        aspectRatio = ratio
        mMultiPlayer.setAspectRatio(ratio)
    }

    fun resetAspectRatio() {
        setAspectRatio(aspectRatio)
    }

    fun setProgressBarVisible(visible: Boolean) {
        progressBar.visibility = if (visible) VISIBLE else GONE
    }

    fun releasePlayer() {
        mMultiPlayer.releasePlayer()
    }

    companion object {
        private const val TAG = "PlayerV2View"
    }
}
