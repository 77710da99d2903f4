/*
 * Hosts the favorite-channel list screen and acts as the passive view for
 * FavoriteChannelPresenterImpl, which it builds in onViewCreated from lineup, schedule and
 * favorite repositories. When the hosting activity implements PlayerControl, it is both an event
 * source and a sink. Its state callbacks are forwarded to the presenter to reload or save, and
 * edit-mode queries, selection counts, save completion and login requests are passed back to it.
 * The presenter pushes results back through the FavoriteChannelView methods, which toggle the
 * recycler, empty icon, message, login button, progress bar, announce text and cloud error view.
 * Rows are rendered by EpgLineupAdapter, whose item callbacks also route to the presenter.
 */
package app.favorite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewUtils
import app.episodes.ui.EpgLineupAdapter
import app.episodes.ui.LineupPresenter
import app.favorite2.FavoriteChannelRepositoryImpl
import app.favorite2.JsonStructurePrefHelper
import app.model.dto.ChannelDTO
import app.player.holder.ChannelItemView
import app.player.presenter.PlayerLauncher
import account.AccountManager
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.PlayerActivity
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import epg2.EpgScheduleTableApiImpl
import epg2.LineupRepositoryImpl
import observable.PlayerControl
import observable.StateObserver
import database.AppServiceLocator
import epg.EpgLineupDTO

class FavoriteChannelFragment : Fragment(R.layout.player_v2_fragment_favorite), FavoriteChannelView {

    /**
     * Created with the fragment and reused across reloads; showLineups replaces its items and its
     * item callbacks on every call.
     */
    private val adapter = EpgLineupAdapter()

    private lateinit var mRecyclerView : RecyclerView
    private lateinit var mLinearLayoutManager : LinearLayoutManager
    private lateinit var mEmptyIcon : ImageView
    private lateinit var mLoginBtnTextView : TextView
    private lateinit var mMessageTextView: TextView
    private lateinit var mProgressBar : ProgressBar
    private lateinit var mCloudErrorView: CloudErrorView
    private lateinit var mAnnounceTextView: TextView
    /**
     * The hosting activity when it implements PlayerControl, otherwise null, and null again after
     * onDestroy, so every use goes through a safe call.
     */
    private var listener: PlayerControl? = null
    /**
     * Stays -1 until onViewCreated copies the argument set by newInstance; the presenter only
     * writes it to its log.
     */
    private var pagerPosition = -1

    private lateinit var presenter: FavoriteChannelPresenter

    /**
     * Maps host player events to presenter actions: pause and stop reload the list, start removes
     * the selected favorites, and reset reloads with the host's play state as the pager position.
     * Registered in onAttach and removed in onDestroy.
     */
    private val playerEventCallback : StateObserver = object : StateObserver() {
        override fun onPaused() {
            presenter.onDataChanged()
        }

        override fun onReset() {
            listener?.let { presenter.onPagerPositionChanged(it.getPlayState()) }
        }

        override fun onStarted() {
            presenter.saveFavorites()
        }

        override fun onStopped() {
            presenter.reload()
        }
    }

    companion object {
        private const val TAG = "FavoriteFragmentChannel"
        private const val BUNDLE_KEY_PAGER_POSITION = "bundle_key_pager_position"

        /**
         * Stores the pager position in the fragment arguments so it is restored with the fragment;
         * onViewCreated reads it back with -1 as the default.
         */
        fun newInstance(pagerPos: Int) : FavoriteChannelFragment {

            val favoriteTabFragment = FavoriteChannelFragment()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_KEY_PAGER_POSITION, pagerPos)
            favoriteTabFragment.arguments = bundle

            return favoriteTabFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a PlayerControl host gets the observer; with any other host no player events reach
        // the presenter and isEditMode always returns false.
        if (context is PlayerControl) {
            Log.warn(TAG, " lifeCircle onAttach detect OnPlayerV2TabFragmentEventListener")
            listener = context
            context.addObserver(playerEventCallback)
        } else {
            Log.error(TAG, " lifeCircle onAttach, but not OnPlayerV2TabFragmentEventListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters before dropping the reference, so the host stops calling into this
        // fragment's presenter after destruction.
        listener?.removeObserver(playerEventCallback)
        listener = null
        // presenter is lateinit and is set only when onViewCreated ran.
        if (::presenter.isInitialized) {
            presenter.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.info(TAG, " lifeCircle onResume")
        presenter.onResume()
    }

    override fun startChannelPlayer(cdn: String, contentType: String, categoryId: String) {
        // Does nothing when the fragment has no activity.
        activity?.let {

            Log.info(TAG, " startChannelPlayer cdn = $cdn, contentType = $contentType, categoryId = $categoryId")
            // PlayerLauncher gets the first chance; only when it returns false is PlayerActivity
            // started directly, with the same values as extras.
            val opened = PlayerLauncher.openPlayer(it, cdn, contentType, categoryId)
            if (opened) { return }
            val intent = Intent(activity, PlayerActivity::class.java)
            intent.putExtra("key_content_type", contentType)
            intent.putExtra("key_vod_content_id", cdn)
            intent.putExtra("key_channel_category_id", categoryId)
            // The asset id is passed empty and the schedule id as 0 because a channel is opened
            // without a specific schedule.
            intent.putExtra("key_get_urls_asset_id", "")
            intent.putExtra("key_schedule_id", 0)
            it.startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.info(TAG, " lifeCircle onViewCreated")

        mRecyclerView    = view.findViewById(R.id.player_v2_fragment_favorite_recycler)
        mEmptyIcon       = view.findViewById(R.id.player_v2_fragment_favorite_empty_icon)
        mLoginBtnTextView = view.findViewById(R.id.player_v2_fragment_favorite_login_btn)
        mMessageTextView = view.findViewById(R.id.player_v2_fragment_favorite_message)
        mProgressBar     = view.findViewById(R.id.progress_loading)
        mCloudErrorView  = view.findViewById(R.id.cloud_error_view)
        mAnnounceTextView = view.findViewById(R.id.player_v2_fragment_favorite_local_announce)
        ViewUtils.setViewVisible(mCloudErrorView, false)
        // Without a context the views are bound, but no list, login listener or presenter is set
        // up.
        val context = context ?: return
        val pagerPos = arguments?.getInt(BUNDLE_KEY_PAGER_POSITION, -1) ?: -1
        pagerPosition = pagerPos
        mLinearLayoutManager = LinearLayoutManager(context)
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = adapter
        mLoginBtnTextView.isClickable = true
        Log.info(TAG, " mLoginBtnTextView setOnClickListener")
        mLoginBtnTextView.setOnClickListener { onLoginButtonClicked(it) }

        // Both repositories are built from the application context rather than from the activity.
        val lineupRepo = LineupRepositoryImpl(FavoriteChannelFragment::class.simpleName, AppServiceLocator.provide(activity?.applicationContext))
        val scheduleRepo = EpgScheduleTableApiImpl(AppServiceLocator.provide(activity?.applicationContext))
        val prefHelper = JsonStructurePrefHelper.createChannelStore(context)
        // fall back to the default headend when the account has none
        val headendId = AccountManager.getInstance().headendId ?: "TW00100"

        // init starts the asynchronous lineup request; rows appear only after its callback
        // delivers lineups.
        presenter = FavoriteChannelPresenterImpl(this, headendId, lineupRepo, scheduleRepo, FavoriteChannelRepositoryImpl(prefHelper, AccountManager.getInstance()), pagerPosition)
        presenter.init()
    }

    private fun onLoginButtonClicked(view: View) {
        Log.error("FavoriteFragmentChannel", " onClickLogin ")
        presenter.onLoginClicked()
    }

    override fun openLoginPage() {
        listener?.play()
    }

    override fun isEditMode(): Boolean {
        // Edit mode is whatever the host reports as ready; with no host it is false, so row clicks
        // start playback.
        return listener?.isReady() ?: false
    }

    override fun updateSelectionCount(count: Int) {
        listener?.setDisplayMode(count)
    }

    override fun onFavoriteSaved() {
        listener?.release()
    }

    override fun setAnnounceVisible(visible: Boolean) {
        ViewUtils.setViewVisible(mAnnounceTextView, visible)
    }

    override fun setProgressBarVisible(visible: Boolean) {
        ViewUtils.setViewVisible(mProgressBar, visible)
    }

    override fun clearLineups() {
        adapter.clearItems()
        adapter.notifyDataSetChanged()
        ViewUtils.setViewVisible(mEmptyIcon, false)
    }

    override fun showLineups(favoriteLineupDTOs: ArrayList<EpgLineupDTO>) {
        adapter.setEpgLineupDTOs(favoriteLineupDTOs)
        // A new bridge is installed on each call; only play clicks and binds reach the presenter,
        // and plain item clicks are ignored.
        adapter.setAdapterPresenter(object : LineupPresenter {
            override fun onItemPlayClick(epgLineupDTO: EpgLineupDTO, position: Int, epgLineupItemVu: ChannelItemView) {
                presenter.onItemClicked(epgLineupDTO, epgLineupItemVu)
            }

            override fun onItemBound(epgLineupDTO: EpgLineupDTO, epgLineupItemVu: ChannelItemView) {
                presenter.bindItem(epgLineupDTO, epgLineupItemVu)
            }

            override fun onItemClick(epgLineupDTO: EpgLineupDTO, position: Int, epgLineupItemVu: ChannelItemView) {
            }
        })
        adapter.notifyItemRangeChanged(0, favoriteLineupDTOs.size)
        ViewUtils.setViewVisible(mRecyclerView, true)
    }

    override fun showEmptyState(visible: Boolean) {
        activity ?: return
        // Skips UI updates once the fragment has no activity or is detached.
        if (isDetached) { return }
        if (visible) {
            // Showing the empty state also drops any rows the adapter still holds.
            adapter.clearItems()
            ViewUtils.setViewVisible(mEmptyIcon, visible)
            mMessageTextView.text = resources.getString(R.string.favorite_v2_channel_empty)
        } else {
            ViewUtils.setViewVisible(mEmptyIcon, visible)
            mMessageTextView.text = ""
        }
    }

    override fun showLoginState(visible: Boolean) {
        ViewUtils.setViewVisible(mEmptyIcon, visible)
        if (visible) {
            mMessageTextView.text = resources.getString(R.string.favorite_v2_channel_login_message)
        } else {
            mMessageTextView.text = ""
        }
        // The login button is visible exactly when the login message is shown.
        ViewUtils.setViewVisible(mLoginBtnTextView, visible)
    }

    override fun showNoLineupError() {
        mCloudErrorView.setErrorMessage(resources.getString(R.string.favorite_v2_channel_no_lineup_error))
        ViewUtils.setViewVisible(mCloudErrorView, true)
        // The error view offers no retry, and the loading spinner is hidden along with it.
        mCloudErrorView.setRetryVisible(false)
        setProgressBarVisible(false)
    }
}
