/*
 * Serves as the shared base for the player screen states. It stores three feature flags that
 * subclasses read inside applyState. It also provides two layout helpers that size the
 * PlayerV2View for full screen or for a 16:9 small player. Setters here only record a value; a
 * subclass that wants an immediate visual change overrides them.
 */
package app.player.state

import android.view.ViewGroup
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2View

abstract class PlayerScreenState {

    companion object {
        /**
         * This is the label put on the live/ad sign by subclasses while an ad is playing.
         */
        const val AD_STRING = "廣告"
    }

    /**
     * The three flags start as false, so their icons stay hidden until a setter enables them.
     */
    private var favoriteEnabled = false

    private var nextEpisodeEnabled = false

    private var listIconEnabled = false

    protected fun isFavoriteEnabled(): Boolean = favoriteEnabled

    protected fun isNextEpisodeEnabled(): Boolean = nextEpisodeEnabled

    protected fun isListIconEnabled(): Boolean = listIconEnabled

    open fun setFavoriteEnabled(enabled: Boolean) {
        favoriteEnabled = enabled
    }

    open fun setNextEpisodeEnabled(enabled: Boolean) {
        nextEpisodeEnabled = enabled
    }

    open fun setListIconEnabled(enabled: Boolean) {
        listIconEnabled = enabled
    }

    /**
     * Stretches the view to match its parent in both directions, then resets the aspect ratio,
     * applies the window layout and resets overlays if there are any.
     */
    protected fun applyFullScreenLayout(className: String, playerView: PlayerV2View) {
        val resources = playerView.resources
        Log.info(className, " screenSize = ${resources.displayMetrics.widthPixels} x ${resources.displayMetrics.heightPixels}")
        val layoutParams = playerView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The modified params are assigned back so the view receives them; on Android this
        // requests a new layout.
        playerView.layoutParams = layoutParams
        playerView.resetAspectRatio()
        playerView.applyWindowLayout()
        if (playerView.hasOverlays()) {
            playerView.resetOverlays()
        }
    }

    /**
     * Sizes the view as a 16:9 box. On tablets the width is 65% of the longer screen side, capped
     * by the shorter side. On phones it is full width, with a height taken from the shorter side.
     * Unlike the full-screen helper, it does not call applyWindowLayout.
     */
    protected fun applySmallScreenLayout(className: String, playerView: PlayerV2View) {
        val resources = playerView.resources
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val sw_test = resources.getString(R.string.sw_test)
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels
        // The side names are independent of orientation. For 1080x2340 or 2340x1080, smallWidth is
        // 1080 and largerWidth is 2340.
        val smallWidth =
            if (screenWidth > screenHeight) screenHeight else screenWidth
        val largerWidth: Int =
            if (screenWidth <= screenHeight) screenHeight else screenWidth
        Log.info(className, " screenSize = ${screenWidth} x ${screenHeight}, smallWidth = ${smallWidth}, $sw_test")
        if (isTablet) {
            val playerExpectWidth = largerWidth * 0.65f // PlayerV2 view width is 65% of the longer screen side
            val playerExpectHeight = playerExpectWidth * (9f / 16f)
            val layoutParams = playerView.layoutParams
            Log.error(className, " playerExpectWidth = $playerExpectWidth, playerExpectHeight = $playerExpectHeight")
            // Example for a 2560x1600 tablet: 1664 wide times 9/16 is 936, which is not above
            // 1600, so the else branch gives 1664x936. On a 3000x1000 screen the height would be
            // about 1097, which is above 1000.
            if (playerExpectHeight > smallWidth.toFloat()) {
                // For the 3000x1000 case, 1000 / 0.5625 gives about 1777.8, so the width becomes
                // 1777 and the height matches the parent.
                val playerExpectWidth2 = smallWidth.toFloat() / (9f / 16f)
                try {
                    layoutParams.width = playerExpectWidth2.toInt()
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                } catch (e: java.lang.Exception) {
                    // avoid exception...
                    layoutParams.width = playerExpectWidth.toInt()
                    layoutParams.height = playerExpectHeight.toInt()
                }
            }
            else {
                layoutParams.width = playerExpectWidth.toInt()
                layoutParams.height = playerExpectHeight.toInt()
            }
            playerView.layoutParams = layoutParams
            playerView.resetAspectRatio()
        } else {
            val layoutParams = playerView.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Example for a phone with a 1080 shorter side: 1080 × 0.5625 = 607.5, which truncates
            // to 607 px tall at full width.
            layoutParams.height = (smallWidth * (9f / 16f)).toInt()
            playerView.layoutParams = layoutParams
            playerView.resetAspectRatio()
        }
        if (playerView.hasOverlays()) {
            playerView.resetOverlays()
        }
    }

    abstract fun applyState()
}
