/*
 * Hosts the video player screen, pairing a PlayerV2View with a list of program info, episodes,
 * seasons and related programs, and implements PlayerV2Contract so a PlayerV2Presenter can drive
 * it. onCreate wires the views, registers the companion ad slot, builds the presenter from intent
 * extras and stored settings, then sets up a ten-column grid for the RecyclerView. The presenter
 * calls back into the show and set methods, most of which forward to playerView, the adapter or
 * seriesList. Clicks in dialogs and lists flow back through presenter methods, and the isTablet
 * resource flag switches between the tablet and phone layouts.
 */
package com.normedex.mobile.gp.litv.player.v2

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import litv.common.base.api.data.error.model.ErrorInfo
import litv.common.base.api.data.program.dto.Program
import litv.common.base.api.data.program.dto.ProgramInfo
import litv.common.base.api.data.program.dto.ProgramItem
import litv.common.base.api.data.program.dto.SeriesDto
import litv.common.base.api.data.service.LiTVServiceProviderImpl
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.ViewUtils
import com.normedex.mobile.gp.litv.account.AccountManager
import com.normedex.mobile.gp.litv.base.BaseActivity
import com.normedex.mobile.gp.litv.dialog.DialogClickListener
import com.normedex.mobile.gp.litv.dialog.MessageDialogFragment
import com.normedex.mobile.gp.litv.fragment.setting.SettingManager
import com.normedex.mobile.gp.litv.lib.clientvar.handler.AccountClientVarHandler
import com.normedex.mobile.gp.litv.lib.clientvar.handler.ClientVarHandler
import com.normedex.mobile.gp.litv.player.settings.PlayerSettingsLoader
import com.normedex.mobile.gp.litv.player.v2.info.factory.PlayerInfoFactory
import com.normedex.mobile.gp.litv.player.v2.listener.TouchInterceptListener
import com.normedex.mobile.gp.litv.player.v2.recyclerview.item.EpisodeItem
import com.normedex.mobile.gp.litv.player.v2.state.ScreenState
import com.normedex.mobile.gp.litv.player.v2.widget.CustomScrollView
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityInfoView
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2CompanionAdContainerView
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2View
import com.normedex.mobile.gp.litv.player.v2.widget.list.PlayerListState
import com.normedex.mobile.gp.litv.player.v2.widget.screen.FullScreenState
import com.normedex.mobile.gp.litv.player.v2.widget.screen.SmallScreenState
import com.normedex.mobile.gp.litv.player.v2.widget.series.SeriesListTracker
import com.normedex.mobile.gp.litv.player.v2.widget.series.SeriesListWidget
import com.normedex.mobile.gp.litv.policy.playback.checker.PlaybackLimitChecker
import com.normedex.mobile.gp.litv.policy.streaming.handler.MultipleStreamingLimitHandlerImpl
import com.normedex.mobile.gp.litv.route.UriRouter
import com.normedex.mobile.gp.litv.route.request.LoginRequest
import java.util.ArrayList

class PlayerV2Activity : BaseActivity(), PlayerV2Contract {

    /**
     * Root of the inflated layout; on tablets the full-screen state is attached here.
     */
    private lateinit var rootLayout: ConstraintLayout
    /**
     * Holds the player while in small-screen mode on tablets.
     */
    private lateinit var tabletContainer: LinearLayout
    private lateinit var playerView: PlayerV2View
    private lateinit var infoView: PlayerV2ActivityInfoView
    /**
     * Only looked up on tablets and stays null on phones, so every use goes through a safe call
     * and does nothing there.
     */
    private var scrollView: CustomScrollView? = null

    /**
     * Supplies the single companion ad slot given to the player in setupCompanionAds; on phones it
     * also becomes the adapter's header view.
     */
    private lateinit var companionAdContainer: PlayerV2CompanionAdContainerView

    private lateinit var recyclerView: RecyclerView
    /**
     * Created with the activity so initViews can attach click listeners to it before the presenter
     * exists.
     */
    private val adapter: PlayerV2Adapter = PlayerV2Adapter()

    private lateinit var presenter: PlayerV2Presenter
    private lateinit var layoutManager: GridLayoutManager

    /**
     * Main-thread handler; onDestroy removes any of its messages that were posted with this
     * activity as the token.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Per-list state for the episode, season and related-program lists, handed to the adapter with
     * each data set; resetWidgets replaces all three with fresh instances.
     */
    private var episodeListState = PlayerListState()
    private var seasonListState = PlayerListState()
    private var relatedProgramState = PlayerListState()

    /**
     * Set from the isTablet boolean resource in onCreate before any view setup, because initViews,
     * setupPresenter and several callbacks branch on it.
     */
    private var isTablet = false
    private val itemDecoration = SpacingItemDecoration()
    private val seriesList = SeriesListWidget()
    private val seriesListTracker = SeriesListTracker()

    /**
     * Binds the layout's views and attaches listeners. It must run after setContentView and after
     * isTablet is set, and before setupCompanionAds and setupPresenter, which read the lateinit
     * views it assigns and would otherwise throw.
     */
    private fun initViews() {
        rootLayout = findViewById(R.id.player_v2_activity_root)
        tabletContainer = findViewById(R.id.player_v2_activity_tablet_small_screen_container)
        playerView = findViewById(R.id.player_v2_activity_playerview)
        infoView = findViewById(R.id.player_v2_activity_info_view)

        // On tablets the player sits inside a scroll view, so touches on the player and page
        // scrolling have to be coordinated.
        if (isTablet) {
            scrollView = findViewById(R.id.player_v2_activity_scroll)
            // While a finger is down on the player, the scroll view ignores scrolling, so a
            // gesture on the player is not taken as a page scroll; UP or CANCEL gives scrolling
            // back.
            playerView.setOnViewInterceptTouchListener(object : TouchInterceptListener {
                override fun onViewInterceptTouch(ev: MotionEvent?) {
                    ev?.let {
                        if (ev.action == MotionEvent.ACTION_DOWN)
                            scrollView?.setIgnoreScroll(true)

                        if (ev.action == MotionEvent.ACTION_UP ||
                                ev.action == MotionEvent.ACTION_CANCEL)
                            scrollView?.setIgnoreScroll(false)
                    }
                }
            })
            // Pauses the player once the page is scrolled past the player's top offset, and
            // unpauses it otherwise.
            scrollView?.setOnViewScrollChangedListener(object: CustomScrollView.ScrollChangedListener {
                override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                    val limit = ViewUtils.getTopOffset(playerView)
                    // A limit below 1 never pauses. For example, with a top offset of 300, t = 350
                    // pauses and t = 200 unpauses.
                    if (limit >= 1 && t > limit) {
                        playerView.setPlayerPauseState(true)
                    } else {
                        playerView.setPlayerPauseState(false)
                    }
                }
            })
        }

        companionAdContainer = findViewById(R.id.player_v2_activity_companion_ad_container)

        recyclerView = findViewById(R.id.player_v2_activity_recycler_view)
        // The RecyclerView's own size does not depend on its contents, which lets it skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true)

        // Starts with the progress bar shown and all toolbar items hidden.
        playerView.setProgressBarVisible(true)
        playerView.setToolbarItemAllVisible(false)

        // Expanding a group scrolls the list so that the group's position comes into view.
        adapter.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            override fun onGroupExpand(groupPosition: Int) {
                recyclerView.scrollToPosition(groupPosition)
            }
        })
        // Dispatches on the clicked view's tag: a ProgramItem goes to onItemClick and a Program to
        // onRelatedProgramClick. A null view or tag, or any other tag type, is ignored.
        adapter.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v?.run {
                    tag?.let {
                        Log.info(TAG, " onItemClick = $it")
                        if (tag is ProgramItem) presenter.onItemClick(it as ProgramItem)
                        if (tag is Program) {
                            Log.info(TAG, " onClickRelatedProgram = $it")
                            presenter.onRelatedProgramClick(it as Program)
                        }
                    }
                }
            }
        })
        // Same dispatch for the player's side list, except that an EpisodeItem is unwrapped to the
        // item it carries before going to onItemClick.
        seriesList.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.info(TAG, " onItemClick = $v, tag = ${v?.tag}")
                v?.run {
                    tag?.let {
                        if(tag is ProgramItem)
                            presenter.onItemClick(tag as ProgramItem)
                        if(tag is EpisodeItem) {
                            val item = (tag as EpisodeItem).item
                            presenter.onItemClick(item)
                        }
                    }
                }
            }
        })
    }

    /**
     * Gives each list a new state object, then resets the related-program state and clears the
     * season state.
     */
    private fun resetWidgets() {
        episodeListState = PlayerListState()
        seasonListState = PlayerListState()
        relatedProgramState = PlayerListState()

        relatedProgramState.reset()

        seasonListState.clear()
    }

    /**
     * Builds and starts the presenter. A missing intent extra becomes an empty string. Both screen
     * states wrap playerView, and the small one becomes the player's initial state. Limit helpers,
     * settings and player info are all set before initialize and loadContent receive the extras.
     */
    private fun setupPresenter() {
        val content_id = intent?.getStringExtra("content_id") ?: ""
        val series_id = intent?.getStringExtra("series_id") ?: ""
        val content_type = intent?.getStringExtra("content_type") ?: ""

        Log.info(TAG, " bundle contentId = $content_id, seriesId = $series_id, contentType = $content_type")

        // setup screen states
        val smallSreenState = SmallScreenState(this, playerView)
        val fullScreenState = FullScreenState(this, playerView)
        // Tablets host each screen state in a concrete container: the small state in
        // tabletContainer and the full state in rootLayout.
        if(isTablet) {
            smallSreenState.attachTo(tabletContainer)
            fullScreenState.attachTo(rootLayout)
        }
        playerView.setScreenState(smallSreenState)
        // Gives the player this activity's window, which it uses for brightness control.
        playerView.setActivityWindowForBrightnessControll(window)

        val accountClientVarHandler = AccountClientVarHandler(this, AccountManager.getInstance())
        val clientVarHandler = ClientVarHandler(this, AccountManager.getInstance())

        presenter = PlayerV2PresenterImpl(smallSreenState, fullScreenState, playerView, accountClientVarHandler, clientVarHandler, this)
        presenter.setMultipleStreamingLimitHandler(MultipleStreamingLimitHandlerImpl.getInstance())
        presenter.setPlaybackLimitChecker(PlaybackLimitChecker())

        val app = LitvApplication.getInstance()
        app.prepare()

        val settingManager = SettingManager.getInstance()
        // Null settings become empty strings. The logged-in flag is taken from the subscriber
        // flag, falling back to false when either it or the manager is null.
        val token = settingManager.accountToken ?: ""
        val cusId = settingManager.customerId ?: ""
        val region = settingManager.region ?: ""
        val isLoggedIn = SettingManager.getInstance()?.isSubscriber ?: false

        val linTVServiceProvider = LiTVServiceProviderImpl.getInstance()
        val playerInfo = PlayerInfoFactory.create(this,
                region,
                isLoggedIn,
                cusId,
                token,
                linTVServiceProvider.detectIp)

        presenter.setPlayerSettings(PlayerSettingsLoader(this).load())
        presenter.setPlayerInfo(playerInfo)

        presenter.initialize(content_type, content_id, series_id)
        presenter.loadContent(content_id)
    }

    /**
     * Registers exactly one companion ad slot, index 0 of the container, with the player.
     */
    private fun setupCompanionAds() {
        val adSlots = ArrayList<CompanionAdSlot>()
        adSlots.add(companionAdContainer.getCompanionAdSlot(0))
        playerView.setCompanionAdsSlotList(adSlots)
    }

    override fun showRelatedPrograms(programs: ArrayList<Program>) {
        // The adapter gets the current relatedProgramState along with the new programs.
        adapter.setRelatedPrograms(programs, relatedProgramState)
    }

    override fun showPrograms(programs: ArrayList<Program>) {
        // do nothing
    }

    override fun refreshPlayerView() {
        playerView.refresh()
    }

    override fun setPlayerPaused(paused: Boolean) {
        playerView.setPlayerPauseState(paused)
    }

    /**
     * Only a positive listener is set. Confirming stores the current account id in SettingManager,
     * dismisses the dialog and then notifies the presenter.
     */
    override fun showFavoriteWarning() {
        val title = resources.getString(R.string.favorite_warning_title)
        val message = resources.getString(R.string.favorite_warning_message)
        val positiveText = resources.getString(R.string.confirm)
        val negativeText = ""
        val dialog = MessageDialogFragment.newInstance(title, message, positiveText, negativeText)
        dialog.setOnPositiveClickListener(object : DialogClickListener {
            override fun onDialogAction(dialog: DialogFragment, v: View?) {
                // Set accountId
                val accountId = AccountManager.getInstance().accountId
                SettingManager.getInstance().setAccountId(accountId, false)
                dialog.dismiss()
                presenter.onFavoriteWarningConfirmed()
            }
        })
        dialog.show(supportFragmentManager, TAG)
    }

    /**
     * Confirming dismisses the dialog and lets the presenter continue through onMslConfirmed.
     */
    override fun showMslDialog() {
        val title = getResources().getString(R.string.player_v2_msl_dialog_title)
        val message = getResources().getString(R.string.player_v2_msl_dialog_message)
        val positiveText = getResources().getString(R.string.confirm)
        val negativeText = ""
        val dialog = MessageDialogFragment
                .newInstance(title, message, positiveText, negativeText)
        dialog.setOnPositiveClickListener(object : DialogClickListener {
            override fun onDialogAction(dialog: DialogFragment, v: View?) {
                dialog.dismiss()
                presenter.onMslConfirmed()
            }
        })
        dialog.show(supportFragmentManager, TAG)
    }

    override fun showLoginPage() {
        // The login flow is routed through the base activity's handleRequest.
        handleRequest(LoginRequest())
    }

    override fun onContentError(error: ErrorInfo) {
        // do nothing
    }

    /**
     * Only logs the error code and message; nothing is shown to the user here.
     */
    override fun showPlayerContentError(errorInfo: ErrorInfo) {
        Log.error(TAG, " showPlayerContentError " + errorInfo.code + ", " + errorInfo.message)
    }

    override fun showToast(toastText: String) {
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
    }

    /*
     *  Show Series information
     */
    override fun showSeries(seriesDTO: SeriesDto, contentId: String) {
        // The adapter receives episode and season data, each with its own list state, while its
        // series section stays hidden. The same episodes and season flag also feed the player's
        // side list under a fixed title. On tablets the list is then forced to lay out and redraw.
        Log.debug(TAG, " showSeries, seriesDTO = $seriesDTO, content_id = $contentId")

        // set series data
        adapter.setSeriesVisible(false)
        adapter.setEpisodeList(seriesDTO, contentId, episodeListState)
        adapter.setSeasonList(seriesDTO, contentId, seasonListState)

        val episodes = seriesDTO.onlyFTypeEpisodeInSeason
        val seasons = seriesDTO.hasSeasons
        seriesList.setData(episodes, seasons, contentId)

        playerView.showSideList("劇集列表", seriesList)

        if (isTablet) {
            recyclerView.requestLayout()
            recyclerView.postInvalidate()
        }
    }

    override fun isTablet(): Boolean {
        return isTablet;
    }

    /**
     * After finishing, the window's status bar is reset to transparent, replacing the purple
     * colour set in onCreate.
     */
    override fun finish() {
        super.finish()
        // Reset status bar color to transparent
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
    }

    override fun onAdsDone() {
    }

    override fun getDeviceType(): String {
        return LitvApplication.getInstance().deviceType
    }

    /**
     * An empty title falls back to the share_title string. The subject and text are sent as a
     * plain-text ACTION_SEND through a chooser.
     */
    override fun shareText(title: String, subject: String, text: String) {
        var t = title
        if(t.isEmpty())
            t = this.resources.getString(R.string.share_title)
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(sharingIntent, t))
    }

    /**
     * The positive button dismisses the dialog and lets the presenter open favorite editing. The
     * negative button only dismisses, through DialogDismissListener.
     */
    override fun showFavoriteMaxDialog() {
        val title = resources.getString(R.string.favorite_max_title)
        val message = resources.getString(R.string.favorite_max_msg)
        val positiveText = resources.getString(R.string.favorite_max_edit)
        val negativeText = resources.getString(R.string.button_i_know)
        val dialog = MessageDialogFragment.newInstance(title, message, positiveText, negativeText)
        dialog.setOnPositiveClickListener(object : DialogClickListener {
            override fun onDialogAction(dialog: DialogFragment, v: View?) {
                dialog.dismiss()
                presenter.onFavoriteMaxEdit()
            }
        })
        dialog.setOnNegativeClickListener(DialogDismissListener)
        dialog.show(supportFragmentManager, TAG)
    }

    companion object {
        private const val TAG = "PlayerV2Activity"
    }

    /**
     * Tablets show the info in the dedicated info view, expanded and with its toggle button
     * hidden. Phones hand it to the adapter and reattach the adapter. In both cases the side list
     * is given the content id.
     */
    override fun showProgramInfo(programInfo: ProgramInfo) {
        if (isTablet) {
            infoView.setProgramInfo(programInfo)
            ViewUtils.setVisible(infoView, true)
            infoView.setToggleExpandButtonVisible(false)
            infoView.showInfo()
        } else {
            adapter.setProgramInfo(programInfo)
            recyclerView.adapter = adapter
        }

        seriesList.setContentId(programInfo.contentId)
    }

    override fun onProgramInfoLoaded(programInfoDTO: ProgramInfo) {
        // do nothing
    }

    override fun hideLoading() {
        // do nothing
    }

    override fun onLiveStatusChanged(isLive: Boolean) {
        // do nothing
    }

    override fun closePlayer() {
        finish()
    }

    override fun showThemeToast(isOpeningTheme: Boolean) {
        // True picks the opening-theme message and false the ending-theme one, shown as a long
        // toast.
        val toast = if (isOpeningTheme)
            getString(R.string.player_v2_opening_theme_toast)
        else
            getString(R.string.player_v2_ending_theme_toast)
        Toast.makeText(this@PlayerV2Activity, toast, Toast.LENGTH_LONG).show()
    }

    override fun showEmptyState(visible: Boolean, title: String) {
        // do nothing
    }

    /**
     * Picture-in-picture is always reported as unsupported.
     */
    override fun supportsPip() = false

    override fun openUri(uri: String) {
        // The string is parsed and routed by UriRouter, using this activity as context.
        Log.info(TAG, " showUri = $uri")
        UriRouter.open(this, UriRouter.parse(uri))
    }

    /*
     * Activity Life cycle
     */
    override fun onBackPressed() {
        // With no screen state on the player, back behaves normally; otherwise the presenter
        // decides what back does.
        if(playerView.screenState == null) super.onBackPressed()
        else presenter.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes true for landscape and false for any other orientation.
        presenter.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is set before super.onCreate, and only on API 21 and above, where
        // statusBarColor exists.
        val window = window
        // make SDK >= 21(LOLLIPOP)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // change color
            window.statusBarColor = ContextCompat.getColor(this, R.color.litv_main_purple_5e0b75)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.player_v2_activity)

        // Must be read before initViews and setupPresenter, which branch on it.
        isTablet = resources.getBoolean(R.bool.isTablet);

        Log.info(TAG, " onCreate , status bar height = " + getStatusBarHeight())

        // The order matters: views first, then the ad slot and presenter that use them, then fresh
        // list states.
        initViews()
        setupCompanionAds()
        setupPresenter()
        resetWidgets()

        // Ten-column grid. Headers, the info view and image-style episodes span the full row, tab
        // items take 4 columns and button-style episodes take 2, so five buttons fit on a row. Any
        // other view type also gets the full row.
        layoutManager = GridLayoutManager(this, 10)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    R.layout.widget_player_v2_activity_block_header_view -> layoutManager.spanCount
                    R.layout.widget_player_v2_activity_episode_image_style,
                    R.layout.widget_player_v2_activity_info_view -> layoutManager.spanCount
                    R.layout.widget_player_v2_activity_strange_tab_item -> 4
                    R.layout.widget_player_v2_activity_episode_button_style -> 2
                    else -> layoutManager.spanCount
                }
            }
        }

        // On phones the companion ad container becomes a header of the list; on tablets it stays
        // where the layout places it.
        if(!isTablet)
            adapter.addHeaderView(companionAdContainer)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        // Removing the decoration before adding it keeps it from being applied twice.
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending main-handler messages tokened with this activity, then releases the
        // player.
        mainHandler.removeCallbacksAndMessages(this)
        playerView.release()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        Log.info(TAG, " onStop, isFinishing = $isFinishing")
        // Releases the player at stop only when the activity is finishing, not when it merely goes
        // to the background.
        if (isFinishing) playerView.release()
    }

    override fun reset() {
        // Gives the lists fresh states, refreshes the player and empties the adapter.
        resetWidgets()
        playerView.refresh()
        adapter.clear()
    }

    override fun setNavUiVisible(visible: Boolean) {
        playerView.setNavUiVisible(visible)
    }

    override fun setProgressBarVisible(visible: Boolean) {
        playerView.setProgressBarVisible(visible)
    }

    override fun setScreenState(screenState: ScreenState) {
        playerView.setScreenState(screenState)
    }

    override fun setLiveMode(enable: Boolean) {
        playerView.setLiveMode(enable)
    }

    override fun setToolbarTitles(title: String, subtitle: String) {
        // Clears the toolbar before setting both titles, then asks the current screen state, if
        // there is one, to refresh.
        playerView.clearToolbar()
        playerView.setToolbarTitle(title)
        playerView.setToolbarSubTitle(subtitle)
        playerView.screenState?.refresh()
    }
}
