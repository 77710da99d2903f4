/*
 * Sets up the player view for full-screen on-demand playback. Like the channel full-screen state,
 * it resets every item, turns on an ad set or a regular set, sizes controls from tablet or phone
 * resources, then applies the full-screen layout. The regular set adds a seekbar, a time display
 * and a next-episode button driven by the stored flag. After the ad/regular choice, a checked
 * non-auto-play button replaces both sets with a fixed toolbar set and only the scale icon in the
 * controller. setFavoriteEnabled also shows the share item and updates favorite immediately.
 */
package app.player.state

import app.player.simulate.ActivityBarVisibility
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2View

class VodFullScreenState(
    private val simulateUISystemBar: ActivityBarVisibility,
    private val playerView: PlayerV2View) : PlayerScreenState() {

    companion object {
        private const val className = "VodFullScreenState"
    }

    /**
     * There is no ad check here, unlike the small channel state, so favorite and share become
     * visible even during an ad.
     */
    override fun setFavoriteEnabled(enabled: Boolean) {
        super.setFavoriteEnabled(enabled)
        playerView.setToolbarItemShareVisible(true)
        playerView.setToolbarItemFavoriteVisible(enabled)
    }

    override fun applyState() {
        Log.info(className," onStateChanged hasToolbarListIcon = ${isListIconEnabled()}, ${playerView.isPlayingAd()}")
        val resources = playerView.resources
        val isTablet = resources.getBoolean(R.bool.isTablet)
        // Fit is set to true once at the start and not changed later in this method.
        playerView.setNavBarFitSystemWindow(true)
        playerView.setToolbarItemAllVisible(false)
        playerView.setMediaControllerItemAllVisible(false)
        playerView.setMediaControllerScaleIconResource(R.drawable.ic_svg_player_v2_media_controller_small_screen)

        // The ad set carries no channel up/down sync call, and no live text is set outside ads.
        if (playerView.isPlayingAd()) {
            playerView.setToolbarItemNavBackVisible(true)
            playerView.setMediaControllerScaleIconVisible(true)
            playerView.setMediaControllerVolumeIconVisible(true)
            playerView.setMediaControllerLiveOrAdSignText(AD_STRING)
            playerView.setMediaControllerLiveOrAdSignVisible(true)
        } else {
            playerView.setToolbarItemNavBackVisible(true)
            playerView.setMediaControllerVolumeIconVisible(true)
            playerView.setMediaControllerScaleIconVisible(true)
            playerView.setMediaControllerSeekbarVisible(true)
            playerView.setMediaControllerTimeVisible(true)
            // Next-episode visibility follows the base flag, which defaults to false.
            playerView.setMediaControllerNextEpisodeVisible(isNextEpisodeEnabled())

            playerView.setToolbarItemFavoriteVisible(isFavoriteEnabled())
            playerView.setToolbarItemListVisible(isListIconEnabled())

            playerView.setToolbarTitleRowVisible(true)
            playerView.setToolbarItemSettingVisible(true)
            playerView.setToolbarItemInfoVisible(true)
            playerView.setToolbarItemQualityVisible(true)
        }

        // This block runs after either branch, including during ads. It clears both toolbar and
        // controller again, so the ad sign and volume icon end up hidden whenever the button is
        // checked.
        if (playerView.isNonAutoPlayButtonChecked) {
            playerView.setToolbarItemAllVisible(false)
            playerView.setToolbarItemFavoriteVisible(isFavoriteEnabled())
            playerView.setToolbarItemListVisible(isListIconEnabled())

            playerView.setToolbarTitleRowVisible(true)
            playerView.setToolbarItemSettingVisible(true)
            playerView.setToolbarItemInfoVisible(true)
            playerView.setToolbarItemQualityVisible(true)

            playerView.setMediaControllerItemAllVisible(false)
            playerView.setMediaControllerScaleIconVisible(true)
        }
        // Only the feedback and channel-button sizes depend on the device type. Toolbar position
        // and channel text size are never set here.
        if (isTablet) {
            playerView.setFeedbackDimension(
                resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_tablet_full_screen_dimension)
            )
            playerView.setNavButtonSize(
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_full_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_full_screen_height)
            )
        } else {
            playerView.setFeedbackDimension(
                resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_mobile_full_screen_dimension)
            )
            playerView.setNavButtonSize(
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_full_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_full_screen_height)
            )
        }
        playerView.setFeedbackTextMargin(
            resources.getDimensionPixelOffset(R.dimen.player_v2_feedback_text_margin)
        )

        playerView.setControlsSize(
            resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_dimension),
            resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_and_media_controller_item_margin)
        )

        playerView.setSvgIconPadding(
            resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_padding)
        )
        playerView.setPauseIconDimension(resources.getDimensionPixelOffset(R.dimen.player_v2_player_pause_dimension))
        playerView.setToolbarSingleLineTitleMode(false)

        // full screen system bar
        playerView.setHideableSystemBar(simulateUISystemBar)

        playerView.setLockIconEnable(true)
        playerView.setIsFullScreen(true)

        // The layout is applied last, after all control configuration.
        applyFullScreenLayout(className, playerView)
    }
}
