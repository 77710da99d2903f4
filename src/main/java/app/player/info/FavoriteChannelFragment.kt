/*
 * Shows the signed-in user's favorite channels as a vertical list and serves as the FavoriteView
 * that FavoritePresenterImpl drives. newInstance puts a category id and the selected lineup into
 * the arguments. onViewCreated binds the views, builds the repositories and the presenter, links
 * to the PlayerTabEventListener parent, and asks the presenter to load favorites, passing along
 * any lineups the parent already holds. After that the presenter switches views on and off through
 * the FavoriteView methods, while the parent calls back through parentListenerCallbacks on resume,
 * on lineup selection and on scroll-to-top. On tablets each of those events reports the first
 * fully visible row to the parent. Everything that touches the presenter relies on onViewCreated
 * having run with a Context.
 */
package app.player.info

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.setViewVisible
import app.episodes.ui.EpgLineupAdapter
import app.episodes.ui.LineupPresenter
import app.favorite2.FavoriteChannelRepositoryImpl
import app.favorite2.JsonStructurePrefHelper
import app.model.dto.ChannelDTO
import app.player.holder.ChannelItemView
import account.AccountManager
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import epg2.EpgScheduleTableApiImpl
import epg2.LineupRepository
import epg2.LineupRepositoryImpl
import epg2.ProgramRepository
import java.io.Serializable
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener
import database.AppServiceLocator
import epg.EpgLineupDTO

class FavoriteChannelFragment : Fragment(R.layout.player_v2_fragment_favorite), FavoriteView {

    companion object FACTORY {
        /**
         * An empty category id becomes "500", the same fallback onViewCreated uses when the
         * argument is missing. The lineup goes in as a Serializable, so it is kept in the
         * arguments across recreation.
         */
        fun newInstance(epgCategoryId: String, epgLineupDTO: EpgLineupDTO): FavoriteChannelFragment {
            return FavoriteChannelFragment().apply {
                val bundle = Bundle()
                if(epgCategoryId.isEmpty()){
                    bundle.putString("bundle_epg_category_id", "500")
                }else{
                    bundle.putString("bundle_epg_category_id", epgCategoryId)
                }
                bundle.putSerializable("bundle_epg_lineup", epgLineupDTO)
                arguments = bundle
            }
        }
    }

    /**
     * Set from the host activity in onAttach, then replaced by a PlayerTabEventListener parent
     * fragment in onViewCreated, so the parent fragment wins when both qualify. It is cleared in
     * onDestroy, and every use is null-safe.
     */
    private var parentListener: PlayerTabEventListener? = null

    /**
     * Assigned only in onViewCreated when a Context is present; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: FavoritePresenter

    private lateinit var cloudErrorView: CloudErrorView
    private lateinit var emptyIconView: ImageView
    private lateinit var announceTextView: TextView
    private lateinit var messageTextView: TextView
    private lateinit var loginButtonTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var fakeCenterPointView: View

    /**
     * Read from resources in onViewCreated, so tablet position reporting stays off until then.
     */
    private var isTablet: Boolean = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Created with the fragment rather than the view; hideRecyclerView empties it and
     * showFavoriteLineups refills it.
     */
    private var adapter: EpgLineupAdapter = EpgLineupAdapter()

    /**
     * A single instance is reused, so unregisterEpgLineupListener can match the one that was
     * registered earlier.
     */
    private val parentListenerCallbacks: EpgLineupListener = object : EpgLineupListener {

        override fun onResumed() {
            presenter.onResume()
            checkTabletScrollPosition()
        }

        override fun onLineupSelected(epgLineupDTO: EpgLineupDTO) {
            presenter.setNowPlaying(epgLineupDTO)
            checkTabletScrollPosition()
        }

        override fun onScrollToTop() {
            recyclerView.scrollToPosition(0)
            checkTabletScrollPosition()
        }
    }

    /**
     * Takes over from the listener set in onAttach when the parent fragment implements
     * PlayerTabEventListener.
     */
    private fun registerParentListener() {
        try {
            val checkParentFragmentTabFragmentEventListener = parentFragment
            if (checkParentFragmentTabFragmentEventListener != null && checkParentFragmentTabFragmentEventListener is PlayerTabEventListener) {
                // Detaches from the previous listener, such as the activity, before replacing it,
                // so the old one stops calling back.
                parentListener?.unregisterEpgLineupListener(parentListenerCallbacks)
                parentListener = checkParentFragmentTabFragmentEventListener
                Log.warn(
                    "PlayerV2TabChannelFavoriteFragment",
                    " lifeCircle :  checkParentFragmentTabFragmentEventListener = $checkParentFragmentTabFragmentEventListener, playerV2TabFragmentEventListener = $parentListener"
                )
                // Unregistering before registering keeps a repeated call from adding the callbacks
                // twice.
                parentListener?.unregisterEpgLineupListener(parentListenerCallbacks)
                parentListener?.registerEpgLineupListener(parentListenerCallbacks)
            }
        } catch (e: ClassCastException) {
            // nothing to do
        }
    }

    /**
     * Does nothing unless resumed and on a tablet. It reports the index of the first fully visible
     * row; for example, with row 3 partly scrolled off and row 4 fully shown it reports 4.
     * NO_POSITION, such as for an empty list, reports nothing.
     */
    private fun checkTabletScrollPosition() {
        if (!isResumed) {
            return
        }

        if (isTablet) {
            val firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            Log.info("PlayerV2TabChannelFavoriteFragment", "checkTabletFragmentScrollPosition $firstVisibleItemPosition")

            if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                return
            }

            parentListener?.onPositionSelected(firstVisibleItemPosition)
        }
    }

    /**
     * Used by the empty and error states, where there is no row to report, so the parent is
     * pointed at position 0.
     */
    private fun resetTabletScrollPosition() {
        if (!isResumed) {
            return
        }

        if (isTablet) {
            parentListener?.onPositionSelected(0)
        }
    }

    override fun hideRecyclerView() {
        // Items are cleared as well as hidden, so old rows cannot reappear before
        // showFavoriteLineups sets new ones.
        adapter.clearItems()
        recyclerView.setViewVisible(false)
    }

    override fun showEmptyMessage() {
        setEmptyIconVisible(true)
        messageTextView.setViewVisible(true)
        messageTextView.text = resources.getString(R.string.player_v2_tab_fragment_channel_favorite_empty_message)
        resetTabletScrollPosition()
    }

    override fun showUnknownError() {
        Log.debug("PlayerV2TabChannelFavoriteFragment", " showUnknownError")
        cloudErrorView.setErrorMessage(resources.getString(R.string.favorite_v2_channel_no_lineup_error))
        cloudErrorView.setViewVisible(true)
        // The retry control is hidden, so this state offers no retry from this view.
        cloudErrorView.setRetryVisible(false)

        setProgressBarVisible(false)
        resetTabletScrollPosition()
    }

    override fun showFavoriteLineups(favoriteLineupDTOs: ArrayList<EpgLineupDTO>) {
        Log.info("PlayerV2TabChannelFavoriteFragment", " showFavoriteLineups " + favoriteLineupDTOs.size)
        // The adapter presenter is attached again on every call. Each bound row asks the presenter
        // for its current program, a row click goes to presenter.addFavorite, and a play click
        // hands the lineup to the parent.
        adapter.setEpgLineupDTOs(favoriteLineupDTOs)
        adapter.refreshSelection()
        adapter.setAdapterPresenter(object : LineupPresenter {

            override fun onItemBound(epgLineupDTO: EpgLineupDTO, epgLineupItemVu: ChannelItemView) {
                presenter.loadSchedule(epgLineupDTO, epgLineupItemVu)
            }

            override fun onItemClick(epgLineupDTO: EpgLineupDTO, channelId: Int, epgLineupItemVu: ChannelItemView) {
                presenter.addFavorite(epgLineupDTO)
            }

            override fun onItemPlayClick(epgLineupDTO: EpgLineupDTO, channelId: Int, epgLineupItemVu: ChannelItemView) {
                parentListener?.onEpgLineupPlay(epgLineupDTO)
            }
        })
        adapter.notifyDataSetChanged()
        recyclerView.setViewVisible(true)
    }

    /**
     * A host activity that implements PlayerTabEventListener becomes the listener; unregistering
     * first avoids a double registration if the fragment attaches again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.warn("PlayerV2TabChannelFavoriteFragment", " lifeCircle : onAttach ")
        if (context is PlayerTabEventListener) {
            Log.warn("PlayerV2TabChannelFavoriteFragment", " lifeCircle : onAttach context = $context")
            parentListener = context
            parentListener?.unregisterEpgLineupListener(parentListenerCallbacks)
            parentListener?.registerEpgLineupListener(parentListenerCallbacks)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.warn("PlayerV2TabChannelFavoriteFragment", " lifeCircle : onDestroy")
        // Unregisters from whichever listener is current, so the parent stops calling into a
        // destroyed fragment.
        parentListener?.unregisterEpgLineupListener(parentListenerCallbacks)
        parentListener = null
        // The presenter is only created inside onViewCreated.
        if (::presenter.isInitialized) {
            presenter.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.warn("PlayerV2TabChannelFavoriteFragment", " lifeCircle : onResume")
        // Refreshes the list on each resume, but the presenter does nothing until lineups have
        // been stored.
        presenter.onResume()
        checkTabletScrollPosition()
    }

    override fun onStop() {
        super.onStop()
        Log.warn("PlayerV2TabChannelFavoriteFragment", " lifeCircle : onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.warn("PlayerV2TabChannelFavoriteFragment", " lifeCircle : onViewCreated")
        // These lookups run before the Context check, so the view fields are set even when the
        // block below is skipped.
        recyclerView = view.findViewById(R.id.player_v2_fragment_favorite_recycler)
        emptyIconView = view.findViewById(R.id.player_v2_fragment_favorite_empty_icon)
        loginButtonTextView = view.findViewById(R.id.player_v2_fragment_favorite_login_btn)
        messageTextView = view.findViewById(R.id.player_v2_fragment_favorite_message)
        fakeCenterPointView = view.findViewById(R.id.player_v2_fragment_favorite_tab_fragment_fake_center_point)
        progressBar = view.findViewById(R.id.progress_loading)
        cloudErrorView = view.findViewById(R.id.cloud_error_view)
        announceTextView = view.findViewById(R.id.player_v2_fragment_favorite_local_announce)

        // Everything below needs a Context; without one the presenter stays uninitialised, and
        // onResume would then throw.
        context?.let { context ->
            linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = adapter

            // Both repositories use the database helper obtained from the activity's application
            // context; the lineup repository also gets this class's simple name.
            val lineupRepository: LineupRepository = LineupRepositoryImpl(
                this.javaClass.simpleName,
                AppServiceLocator.getDbHelper(activity?.applicationContext)
            )

            val scheduleTableApi: ProgramRepository = EpgScheduleTableApiImpl(AppServiceLocator.getDbHelper(activity?.applicationContext))
            // Favorites come from a preference-backed channel store together with the account, and
            // refreshFavorites filters lineups against them.
            val favChannelRepository = FavoriteChannelRepositoryImpl(JsonStructurePrefHelper.createChannelStore(context), AccountManager.getInstance())

            presenter = FavoritePresenterImpl(this, lineupRepository, scheduleTableApi, favChannelRepository)

            // Registration happens after the presenter exists, because the callbacks call into it.
            registerParentListener()

            isTablet = resources.getBoolean(R.bool.isTablet)
            // A missing argument or one of another type shows the error and returns before
            // loadFavorites. The presenter then never stores lineups, so onResume does nothing and
            // the login button gets no click listener.
            val selectedLineup: Serializable? = arguments?.getSerializable("bundle_epg_lineup")
            val headendId = AccountManager.getInstance().getHeadendId()
            val epgCategoryId = arguments?.getString("bundle_epg_category_id") ?: "500"
            if (selectedLineup == null || selectedLineup !is EpgLineupDTO) {
                showUnknownError()
                Log.error(
                    "PlayerV2TabChannelFavoriteFragment",
                    " onViewCreated bundle epgLineupDTO not found, headendId = $headendId, categoryId = $epgCategoryId, epgLineupDTO = $selectedLineup"
                )
                return
            }
            // Null or empty makes the presenter fetch lineups through LineupRepository; otherwise
            // these lineups are used directly.
            val localFavoriteLineups = this.parentListener?.favoriteLineups
            presenter.loadFavorites(headendId, epgCategoryId, selectedLineup, localFavoriteLineups)
            loginButtonTextView.setOnClickListener {
                presenter.onLoginClicked()
            }
        }
    }

    override fun setNowPlayingLineup(epgLineupDTO: EpgLineupDTO) {
        Log.info("PlayerV2TabChannelFavoriteFragment", " setNowPlayingEpgLineupDTO " + epgLineupDTO.name)
        // The adapter marks this lineup as selected in the list.
        adapter.selectDto(epgLineupDTO)
    }

    /**
     * When shown, the message switches to the login text and is pinned vertically to the fake
     * center point, placing it relative to the button. When hidden, it is re-centred on the parent
     * and its text is left as it is. The existing layout params are changed in place.
     */
    override fun setLoginButtonVisible(visible: Boolean) {
        if (visible) {
            messageTextView.text = resources.getString(R.string.favorite_v2_channel_login_message)
            loginButtonTextView.setViewVisible(true)

            (messageTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = fakeCenterPointView.id
                bottomToBottom = fakeCenterPointView.id
            }
        } else {
            loginButtonTextView.setViewVisible(false)

            (messageTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    override fun openLogin() {
        // Login navigation is left to the parent; nothing happens when no listener is set.
        parentListener?.navigateToLogin()
    }

    override fun onFavoriteAdded() {
        // Tells the parent that the favorites changed after a row click.
        parentListener?.notifyFavoriteChanged()
    }

    override fun setMessageVisible(visible: Boolean) {
        messageTextView.setViewVisible(visible)
    }

    override fun setEmptyIconVisible(visible: Boolean) {
        emptyIconView.setViewVisible(visible)
    }

    override fun setAnnounceVisible(visible: Boolean) {
        announceTextView.setViewVisible(visible)
    }

    override fun setProgressBarVisible(visible: Boolean) {
        progressBar.setViewVisible(visible)
    }
}
