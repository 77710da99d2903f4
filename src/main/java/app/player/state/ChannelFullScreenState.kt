/*
 * Sets up the player view for full-screen channel playback each time applyState runs. The method
 * first switches every toolbar and media-controller item off. It then turns on either a short ad
 * set or the regular set. In the regular set, the favorite and list icons follow the flags stored
 * in PlayerScreenState. Next it sizes the feedback, channel buttons, toolbar and icons from tablet
 * or phone dimension resources, enables the lock icon, and finishes with applyFullScreenLayout.
 * The base setters only store their flags, so a flag change shows up only on the next applyState
 * call.
 */
package app.player.state

import app.player.simulate.ActivityBarVisibility
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2View

class ChannelFullScreenState(
    private val simulateUISystemBar: ActivityBarVisibility,
    private val playerView: PlayerV2View) : PlayerScreenState() {

    companion object {
        private const val className = "ChannelFullScreenState"
    }

    /**
     * Order matters here. The blanket "all visible false" calls must come before the branches,
     * because each branch only turns items on. Anything a branch does not name stays hidden.
     */
    override fun applyState() {
        Log.info(className," onStateChanged hasToolbarListIcon = ${isListIconEnabled()}, ${playerView.isPlayingAd()}")
        val resources = playerView.resources
        val isTablet = resources.getBoolean(R.bool.isTablet)
        // This is set to false here and set to true again near the end of the method. The later
        // call gives the final value, and every call in between runs while it is false.
        playerView.setNavBarFitSystemWindow(false)
        playerView.setToolbarItemAllVisible(false)
        playerView.setMediaControllerItemAllVisible(false)
        playerView.setMediaControllerScaleIconResource(R.drawable.ic_svg_player_v2_media_controller_small_screen)

        // During an ad, only back, volume, scale and the ad sign are shown. Channel up/down sync
        // is passed false here, while the regular branch passes true.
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
            // The live sign text comes from a string resource. In the ad branch it is AD_STRING
            // instead.
            playerView.setMediaControllerLiveOrAdSignText(resources.getString(R.string.player_media_control_live))
            playerView.setMediaControllerLiveOrAdSignVisible(true)
            playerView.setMediaControllerScaleIconVisible(true)
            playerView.setToolbarTitleRowVisible(true)
            playerView.setToolbarItemSettingVisible(true)
            playerView.setToolbarItemInfoVisible(true)
            playerView.setToolbarItemQualityVisible(true)
            playerView.setToolbarItemRemoteVisible(true)
            playerView.setToolbarItemChannelReturnVisible(true)
            // Favorite and list visibility come from the base flags. Both default to false, so
            // these icons stay hidden until the owner calls the matching setter before applyState.
            playerView.setToolbarItemFavoriteVisible(isFavoriteEnabled())
            playerView.setToolbarItemListVisible(isListIconEnabled())
            playerView.setNavChannelUpDownBtnSyncNavUiDisplay(true)
        }
        // Tablet and phone differ only in the feedback and channel-button dimension resources. The
        // toolbar position uses 1.2f and the standard icon dimension in both branches.
        if (isTablet) {
            playerView.setFeedbackDimension(
                resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_tablet_full_screen_dimension)
            )
            playerView.setNavButtonSize(
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_full_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_full_screen_height)
            )
            playerView.setToolbarPosition(
                1.2f,
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_dimension))
        } else {
            playerView.setFeedbackDimension(
                resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_mobile_full_screen_dimension)
            )
            playerView.setNavButtonSize(
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_full_screen_width),
                resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_full_screen_height)
            )
            playerView.setToolbarPosition(
                1.2f,
                resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_dimension))
        }
        playerView.setFeedbackTextMargin(
            resources.getDimensionPixelOffset(R.dimen.player_v2_feedback_text_margin)
        )
        playerView.setNavChannelUpDownTextSize(
            resources.getDimension(R.dimen.player_v2_text_size_level_text_header_0)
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
        // This is the final value of the fit flag for full screen and overrides the false set at
        // the start.
        playerView.setNavBarFitSystemWindow(true)

        playerView.setLockIconEnable(true)
        playerView.setIsFullScreen(true)

        // The layout is applied last, after every item and size setting, so the view is resized
        // with its controls already configured.
        applyFullScreenLayout(className, playerView)
    }
}
