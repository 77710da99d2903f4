/*
 * Sets up the player view for the small, non-full-screen channel player. The structure matches the
 * full-screen state: enqueue pending work, switch every item off, turn on an ad set or a regular
 * set, size the controls from tablet or phone resources, then call applySmallScreenLayout for a
 * 16:9 box. The regular set is smaller, with a single-line title and only remote, channel-return
 * and favorite toolbar items. The lock icon is disabled and the full-screen flag is cleared.
 * Unlike the base setter, setFavoriteEnabled here also updates the visible favorite icon right
 * away, unless an ad is playing.
 */
package app.player.state

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2View

class ChannelSmallScreenState(
    private val playerView: PlayerV2View) : PlayerScreenState() {

    companion object {
        private const val className = "ChannelSmallScreenState"
    }

    /**
     * The flag is always stored first, so the next applyState reads the new value even when the
     * visible update below is skipped.
     */
    override fun setFavoriteEnabled(enabled: Boolean) {
        super.setFavoriteEnabled(enabled)
        // While an ad plays, the icon is left alone because the ad branch of applyState never
        // shows favorite.
        if (playerView.isPlayingAd()) {
            // 廣告情況不顯示
            return
        }
        playerView.setToolbarItemFavoriteVisible(enabled)
    }

    override fun applyState() {
        Log.info(className," onStateChanged hasToolbarListIcon = ${isListIconEnabled()}, ${playerView.isPlayingAd()}")
        val resources = playerView.resources
        val isTablet = resources.getBoolean(R.bool.isTablet)

        // This is called before any visibility reset, so it runs on the state the view had before
        // this method.
        playerView.enqueuePendingItem()
        playerView.setNavBarFitSystemWindow(false)
        playerView.setToolbarItemAllVisible(false)
        playerView.setMediaControllerItemAllVisible(false)
        playerView.setMediaControllerScaleIconResource(R.drawable.ic_svg_player_v2_media_controller_full_screen)

        if (playerView.isPlayingAd()) {
            playerView.setToolbarItemNavBackVisible(true)
            playerView.setMediaControllerVolumeIconVisible(true)
            playerView.setMediaControllerScaleIconVisible(true)
            playerView.setMediaControllerLiveOrAdSignText(AD_STRING)
            playerView.setMediaControllerLiveOrAdSignVisible(true)
            playerView.setNavChannelUpDownBtnSyncNavUiDisplay(false)
        } else {
            playerView.setToolbarItemNavBackVisible(true)
            playerView.setMediaControllerVolumeIconVisible(true)
            playerView.setMediaControllerLiveOrAdSignText(resources.getString(R.string.player_media_control_live))
            playerView.setMediaControllerLiveOrAdSignVisible(true)
            playerView.setMediaControllerScaleIconVisible(true)
            playerView.setToolbarTitleRowVisible(true)

            // Only the regular branch sets single-line title mode. The ad branch leaves the mode
            // as it was last set.
            playerView.setToolbarSingleLineTitleMode(true)
            playerView.setToolbarItemRemoteVisible(true)
            playerView.setToolbarItemChannelReturnVisible(true)

            playerView.setToolbarItemFavoriteVisible(isFavoriteEnabled())
            playerView.setNavChannelUpDownBtnSyncNavUiDisplay(true)
        }
        // Tablets keep the standard icon dimension, padding and a 1.2f toolbar position. Phones
        // switch to the small toolbar dimension and padding, a 1.5f position, and a pause icon
        // sized like a small toolbar icon.
        if (isTablet) {
            playerView.setFeedbackDimension(
                resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_tablet_small_screen_dimension)
            )
            playerView.setNavButtonSize(
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_small_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_small_screen_height)
            )
            playerView.setControlsSize(
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_dimension),
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_and_media_controller_item_margin_small)
            )
            playerView.setToolbarPosition(
                1.2f,
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_dimension))
            playerView.setSvgIconPadding(
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_padding)
            )
            playerView.setPauseIconDimension(resources.getDimensionPixelOffset(R.dimen.player_v2_player_pause_dimension))
        } else {
            playerView.setFeedbackDimension(
                resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_mobile_small_screen_dimension)
            )
            playerView.setNavButtonSize(
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_small_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_small_screen_height)
            )
            playerView.setControlsSize(
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_small_dimension),
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_and_media_controller_item_margin_small)
            )
            playerView.setSvgIconPadding(
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_small_padding)
            )
            playerView.setToolbarPosition(
                1.5f,
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_small_dimension))
            playerView.setPauseIconDimension(
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_small_dimension)
            )
        }
        // The feedback margin and channel text size use small-screen resources on both device
        // types.
        playerView.setFeedbackTextMargin(
            resources.getDimensionPixelOffset(R.dimen.player_v2_feedback_text_margin_small_screen)
        )

        playerView.setNavChannelUpDownTextSize(
            resources.getDimension(R.dimen.player_v2_text_size_level_text_sub_title)
        )

        // Lock is off and the full-screen flag is false, the opposite of both full-screen states.
        playerView.setLockIconEnable(false)
        playerView.setIsFullScreen(false)

        // This comes last so the computed 16:9 size is applied after the controls are configured.
        applySmallScreenLayout(className, playerView)
    }
}
