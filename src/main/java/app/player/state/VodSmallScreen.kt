/*
 * Configures the player view for on-demand playback in the small, non-full-screen layout.
 * applyState first hides every toolbar and media controller item, then turns back on the set for
 * an ad or for normal playback, and a checked non-auto-play button overrides that with a reduced
 * set; later calls win, so this order matters. It then picks tablet or mobile sizes from resources
 * and ends with the shared small-screen layout. setFavoriteEnabled updates the toolbar directly,
 * so a change shows without rerunning applyState.
 */
package app.player.state

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2View

internal class VodSmallScreen(private val playerView: PlayerV2View) : PlayerScreenState() {

  override fun applyState() {
    Log.info(TAG, " onStateChanged hasToolbarListIcon = ${isListIconEnabled()}, " + playerView.isPlayingAd())

    val resources = playerView.resources
    val isTablet = resources.getBoolean(R.bool.isTablet)

    playerView.enqueuePendingItem()

    playerView.setNavBarFitSystemWindow(false)

    // Everything starts hidden so each branch below only has to name what it shows.
    playerView.setToolbarItemAllVisible(false)

    playerView.setMediaControllerItemAllVisible(false)
    playerView.setMediaControllerScaleIconResource(R.drawable.ic_svg_player_v2_media_controller_full_screen)

    // During an ad only back, scale, volume and the ad label show; the seekbar, time and next
    // episode stay hidden.
    if (playerView.isPlayingAd()) {
      playerView.setToolbarItemNavBackVisible(true)
      playerView.setMediaControllerScaleIconVisible(true)
      playerView.setMediaControllerVolumeIconVisible(true)
      playerView.setMediaControllerLiveOrAdSignText("廣告")
      playerView.setMediaControllerLiveOrAdSignVisible(true)
    } else {
      // VOD_SMALL_SCREEN
      playerView.setToolbarItemNavBackVisible(true)
      playerView.setMediaControllerVolumeIconVisible(true)
      playerView.setMediaControllerScaleIconVisible(true)
      playerView.setMediaControllerSeekbarVisible(true)
      playerView.setMediaControllerTimeVisible(true)
      // Next episode and favorite follow flags kept by the base state.
      playerView.setMediaControllerNextEpisodeVisible(isNextEpisodeEnabled())
      playerView.setToolbarSingleLineTitleMode(true)
      playerView.setToolbarItemFavoriteVisible(isFavoriteEnabled())
      playerView.setToolbarItemShareVisible(true)
      playerView.setToolbarTitleRowVisible(true)
    }

    // Applied after both branches, this hides the media controller again and leaves only its scale
    // icon, whatever the ad check chose.
    if (playerView.isNonAutoPlayButtonChecked) {
      playerView.setToolbarItemAllVisible(false)
      playerView.setToolbarSingleLineTitleMode(true)
      playerView.setToolbarItemFavoriteVisible(isFavoriteEnabled())
      playerView.setToolbarItemShareVisible(true)
      playerView.setToolbarTitleRowVisible(true)
      playerView.setToolbarItemNavBackVisible(true)
      playerView.setMediaControllerItemAllVisible(false)
      playerView.setMediaControllerScaleIconVisible(true)
    }

    // R.bool.isTablet picks between two sets of dimension resources for feedback, navigation
    // buttons, control icons, padding and the pause icon.
    if (isTablet) {
      playerView.setFeedbackDimension(resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_tablet_small_screen_dimension))
      playerView.setNavButtonSize(
        resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_small_screen_width),
        resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_tablet_small_screen_height)
      )
      playerView.setControlsSize(
        resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_dimension),
        resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_and_media_controller_item_margin_small)
      )
      playerView.setSvgIconPadding(resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_padding))
      playerView.setPauseIconDimension(resources.getDimensionPixelOffset(R.dimen.player_v2_player_pause_dimension))
    } else {
      playerView.setFeedbackDimension(resources.getDimensionPixelOffset(R.dimen.litv_player_feedback_mobile_small_screen_dimension))
      playerView.setNavButtonSize(
        resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_small_screen_width),
        resources.getDimensionPixelOffset(R.dimen.litv_player_channel_up_down_mobile_small_screen_height)
      )
      playerView.setControlsSize(
        resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_small_dimension),
        resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_and_media_controller_item_margin_small)
      )
      playerView.setSvgIconPadding(resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_toolbar_small_padding))
      playerView.setPauseIconDimension(resources.getDimensionPixelOffset(R.dimen.player_v2_svg_icon_dimension))
    }

    playerView.setFeedbackTextMargin(resources.getDimensionPixelOffset(R.dimen.player_v2_feedback_text_margin_small_screen))

    // The lock icon is turned off and the view is told it is not full screen before the layout is
    // applied.
    playerView.setLockIconEnable(false)
    playerView.setIsFullScreen(false)

    applySmallScreenLayout(TAG, playerView)
  }

  /**
   * The base flag is stored first, so a later applyState shows the same favorite state.
   */
  override fun setFavoriteEnabled(enabled: Boolean) {
    super.setFavoriteEnabled(enabled)
    playerView.setToolbarItemShareVisible(true)
    playerView.setToolbarItemFavoriteVisible(enabled)
  }

  companion object {
    private const val TAG = "VodSmallScreen"
  }
}
