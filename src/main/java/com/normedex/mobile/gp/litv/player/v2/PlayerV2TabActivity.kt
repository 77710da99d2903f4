/*
 * Plays either a live channel, addressed by its cdn code, or a VOD program in the PlayerV2View
 * above a tab pager, and sits between those tabs and PlayerV2TabPresenter. onCreate binds the
 * views, links the tab layout and the pager, reads the intent extras into publicly readable fields
 * and only then creates the presenter. Tab callbacks from PlayerTabEventListener either go to the
 * presenter, as with genre, schedule and program choices, or fan out to the registered
 * EpgLineupListeners. The companion builds the intents, and readExtras reads only its KEY_
 * constants.
 */
package com.normedex.mobile.gp.litv.player.v2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.attrs.EvaluationManager
import app.model3.CountryInfo
import app.model3.EpisodeInfo
import app.model3.Genre2
import app.model3.HumanDTO
import app.model3.ProgramDetail
import app.model3.ProgramInfo
import app.player.presenter.PlayerV2TabPresenter
import app.player.simulate.ActivityBarVisibility
import app.settings2.SettingManager
import app.uri.Router
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2View
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener

/**
 * The player screen with tabs: a channel (cdn code) or a VOD (content id) plays in the
 * PlayerV2View on top, the info tabs sit below it.
 */
class PlayerV2TabActivity : AppCompatActivity(), ActivityBarVisibility, PlayerTabEventListener {

    /**
     * Set once in onCreate and readable from outside; being lateinit, they throw if read before
     * onCreate.
     */
    lateinit var playerView: PlayerV2View
        private set
    lateinit var tabLayout: TabLayout
        private set
    lateinit var viewPager: ViewPager
        private set

    /**
     * The defaults hold when an extra is missing: empty strings, autoPlay true and start position
     * 0.
     */
    var contentType: String = ""
        private set
    var contentId: String = ""
        private set
    var seriesId: String = ""
        private set
    var categoryId: String = ""
        private set
    var scheduleId: String = ""
        private set
    var autoPlay: Boolean = true
        private set
    var startPosition: Long = 0L
        private set

    lateinit var presenter: PlayerV2TabPresenter
        private set

    /**
     * The channels of the playing channel's category, once the presenter has read them.
     */
    var lineups: ArrayList<EpgLineupDTO>? = null

    /**
     * Tabs that follow the lineup, the program and the sort order.
     */
    private val epgLineupListeners = ArrayList<EpgLineupListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.player_v2_tab_activity)
        playerView = findViewById(R.id.player_v2_tab_activity_player_view)
        tabLayout = findViewById(R.id.player_v2_tab_activity_tab_layout)
        viewPager = findViewById(R.id.player_v2_tab_activity_view_pager)
        // The two listeners are given each other's widget, the tab layout one gets the pager and
        // the pager one gets the tab layout.
        tabLayout.addOnTabSelectedListener(PlayerV2TabSelectedListener(viewPager))
        viewPager.addOnPageChangeListener(PlayerV2TabPageChangeListener(tabLayout))
        playerView.setPlayerLogcatTag(TAG)
        // Extras are read before the presenter is created, so the fields already hold this
        // intent's values when it starts.
        readExtras(intent)
        Log.info(TAG, "onCreate $contentType, $contentId, series = $seriesId, category = $categoryId, schedule = $scheduleId")
        presenter = attachPresenter(SettingManager.getInstance().noZeroVolumeValue)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras; only the fields are refreshed
        // here, and the presenter is not rebuilt.
        setIntent(intent)
        readExtras(intent)
    }

    private fun readExtras(intent: Intent) {
        // A missing string extra becomes empty rather than null, so a VOD intent without a
        // category gives an empty categoryId.
        contentType = intent.getStringExtra(KEY_CONTENT_TYPE) ?: ""
        contentId = intent.getStringExtra(KEY_CONTENT_ID) ?: ""
        seriesId = intent.getStringExtra(KEY_SERIES_ID) ?: ""
        categoryId = intent.getStringExtra(KEY_CATEGORY_ID) ?: ""
        scheduleId = intent.getStringExtra(KEY_SCHEDULE_ID) ?: ""
        // autoPlay defaults to true, the same default newIntent uses.
        autoPlay = intent.getBooleanExtra(KEY_AUTO_PLAY, true)
        startPosition = intent.getLongExtra(KEY_START_POSITION, 0L)
    }

    /**
     * True for a live channel, which is opened by its cdn code.
     */
    fun isLive(): Boolean = contentType == CONTENT_TYPE_CHANNEL

    /**
     * The tabs below the player; full screen hides them.
     */
    fun setTabsVisible(visible: Boolean) {
        // Tabs and pager share one visibility, and onBackPressed reads the tab layout's visibility
        // to tell full screen from the small screen.
        val state = if (visible) View.VISIBLE else View.GONE
        tabLayout.visibility = state
        viewPager.visibility = state
    }

    override fun setSystemBarVisible(visible: Boolean) {
        if (visible) {
            // FLAG_FULLSCREEN hides the status bar, and clearing it shows the bar again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun notifyLineupSelected(epgLineupDTO: EpgLineupDTO) {
        // A copy is iterated so a listener can register or unregister during the callback without
        // breaking the loop.
        ArrayList(epgLineupListeners).forEach { it.onLineupSelected(epgLineupDTO) }
    }

    fun notifyProgramInfoChanged(programInfo: ProgramDetail) {
        ArrayList(epgLineupListeners).forEach { it.onProgramInfoChanged(programInfo) }
    }

    // ---- PlayerTabEventListener: what the tabs below the player ask of it ----

    override fun registerEpgLineupListener(listener: EpgLineupListener) {
        // Duplicates are skipped, so a tab that registers twice is still called once per event.
        if (!epgLineupListeners.contains(listener)) epgLineupListeners.add(listener)
    }

    override fun unregisterEpgLineupListener(listener: EpgLineupListener) {
        epgLineupListeners.remove(listener)
    }

    override fun onPositionSelected(position: Int) {
        Log.info(TAG, "onPositionSelected $position")
    }

    override fun onGenreClick(genre: Genre2) = presenter.onGenreLoaded(genre)

    override fun onReleaseYearClick(releaseYear: String, releaseYearName: String) =
        presenter.onReleaseYearLoaded(releaseYear, releaseYearName)

    override fun onCountryClick(country: CountryInfo) = presenter.onCountryLoaded(country)

    override fun onHumanClick(human: HumanDTO) = presenter.onHumanLoaded(human)

    override fun onPlainTextClick(text: String) {
        Log.info(TAG, "onPlainTextClick $text")
    }

    /**
     * A related program or a play list entry plays here.
     */
    override fun onProgramClicked(program: ProgramInfo) {
        // A missing type falls back to the one playing now, and a missing id or series becomes an
        // empty string; listeners hear of the choice after playback is requested.
        presenter.playContent(program.contentType ?: contentType, program.contentId ?: "", program.seriesId ?: "")
        ArrayList(epgLineupListeners).forEach { it.onProgramSelected(program) }
    }

    override fun onEpgLineupPlay(epgLineupDTO: EpgLineupDTO) {
        // The presenter learns the lineup before the channel is played by its cdn code, with no
        // series.
        presenter.onLineupSelected(epgLineupDTO)
        presenter.playContent(CONTENT_TYPE_CHANNEL, epgLineupDTO.cdn ?: "", "")
    }

    /**
     * A click only tells the listeners; playing takes onEpgLineupPlay.
     */
    override fun onEpgLineupClick(epgLineupDTO: EpgLineupDTO) = notifyLineupSelected(epgLineupDTO)

    override fun getLineupList(): ArrayList<EpgLineupDTO>? = lineups

    override fun onSchedulesLoaded(schedules: ArrayList<EpgScheduleDTO>) = presenter.onEpgSchedulesLoaded(schedules)

    override fun onScheduleItemClick(epgLineupDTO: EpgLineupDTO?, epgScheduleDTO: EpgScheduleDTO) {
        // A schedule item without a lineup is ignored.
        if (epgLineupDTO != null) presenter.onEpgScheduleSelected(epgLineupDTO, epgScheduleDTO)
    }

    override fun onExpandChanged(isExpanded: Boolean) {
        Log.info(TAG, "onExpandChanged $isExpanded")
    }

    override fun onSortingChanged(isSortingAsc: Boolean) {
        ArrayList(epgLineupListeners).forEach { it.onSortingAscChanged(isSortingAsc) }
    }

    /**
     * Another episode of the series plays here.
     */
    override fun onEpisodeSelected(episode: EpisodeInfo) {
        // Keeps the current content type and series, so only the episode id changes.
        presenter.playContent(contentType, episode.contentId ?: "", seriesId)
    }

    override val favoriteLineups: ArrayList<EpgLineupDTO>?
        get() = null

    override fun navigateToLogin() {
        Router.open(this, Router.fromUri(LOGIN_URI))
    }

    override fun notifyFavoriteChanged() = presenter.onUserInfoChanged()

    /**
     * In full screen (the tabs hidden) the presenter drops to the small screen; from the small
     * screen back leaves the player.
     */
    override fun onBackPressed() {
        if (tabLayout.visibility == View.VISIBLE) super.onBackPressed() else presenter.onBackPressed()
    }

    /**
     * Leaving the player lets the screen it returns to offer the rating prompt.
     */
    override fun onPause() {
        super.onPause()
        playerView.setPlayerPauseState(false)
        // isFinishing is true only when the activity is leaving for good, not when it merely goes
        // to the background.
        if (isFinishing) EvaluationManager.getInstance().onPlayerExit()
    }

    override fun onDestroy() {
        // Playback stops before the player is released, and both happen before the base teardown.
        playerView.stopPlayback()
        playerView.releasePlayer()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "PlayerV2TabActivity"
        const val CONTENT_TYPE_CHANNEL = "channel"
        private const val LOGIN_URI = "tvapp://tvapp.example/app/mobile/google?view=login"
        const val KEY_CONTENT_TYPE = "key_content_type"
        const val KEY_CONTENT_ID = "key_content_id"
        const val KEY_SERIES_ID = "key_series_id"
        const val KEY_CATEGORY_ID = "key_category_id"
        const val KEY_SCHEDULE_ID = "key_schedule_id"
        const val KEY_AUTO_PLAY = "key_auto_play"
        const val KEY_START_POSITION = "key_start_position"

        /**
         * A channel is played by its cdn code; contentType tells the channel kind the caller had.
         */
        @JvmStatic
        fun launchChannel(context: Activity, cdnCode: String, contentType: String, categoryId: String, scheduleId: String) {
            // The stored type is always channel, and the contentType argument only reaches the
            // log; no series id or start position is put, so readExtras gives an empty series and
            // position 0.
            val intent = Intent(context, PlayerV2TabActivity::class.java)
                .putExtra(KEY_CONTENT_TYPE, CONTENT_TYPE_CHANNEL)
                .putExtra(KEY_CONTENT_ID, cdnCode)
                .putExtra(KEY_CATEGORY_ID, categoryId)
                .putExtra(KEY_SCHEDULE_ID, scheduleId)
                .putExtra(KEY_AUTO_PLAY, true)
            Log.info(TAG, "launchChannel $cdnCode ($contentType)")
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchVod(context: Activity, contentId: String, contentType: String, seriesId: String, autoPlay: Boolean) {
            // The null start position makes the player begin at 0.
            context.startActivity(newIntent(context, contentId, contentType, seriesId, autoPlay, null))
        }

        /**
         * A null autoPlay plays at once; a null startPosition starts from the beginning.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            contentId: String,
            contentType: String,
            seriesId: String,
            autoPlay: Boolean? = null,
            startPosition: Long? = null
        ): Intent {
            // For example, autoPlay null and startPosition 90000 are stored as true and 90000; no
            // category or schedule is put, so both read as empty.
            return Intent(context, PlayerV2TabActivity::class.java)
                .putExtra(KEY_CONTENT_TYPE, contentType)
                .putExtra(KEY_CONTENT_ID, contentId)
                .putExtra(KEY_SERIES_ID, seriesId)
                .putExtra(KEY_AUTO_PLAY, autoPlay ?: true)
                .putExtra(KEY_START_POSITION, startPosition ?: 0L)
        }

        /**
         * The intent of a channel link (view=channel&contentId=cdn code).
         */
        @JvmStatic
        fun buildIntent(context: Context, channelCode: String, autoPlay: Boolean): Intent {
            // Unlike launchChannel this carries no category or schedule, which readExtras turns
            // into empty strings, and the start position reads as 0.
            return Intent(context, PlayerV2TabActivity::class.java)
                .putExtra(KEY_CONTENT_TYPE, CONTENT_TYPE_CHANNEL)
                .putExtra(KEY_CONTENT_ID, channelCode)
                .putExtra(KEY_AUTO_PLAY, autoPlay)
        }
    }
}
