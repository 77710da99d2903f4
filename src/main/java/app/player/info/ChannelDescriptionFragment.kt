/*
 * Shows a live channel's description text in a scroll view, or an empty-state view when there is
 * nothing to show. The factory stores the lineup in the arguments. onViewCreated binds the views,
 * builds an EpgSchedulePresenter with this fragment as its view, and hands it that lineup.
 * parentListener is registered with the activity in onAttach and may be moved to a parent fragment
 * in onViewCreated. onDestroy unregisters it from whichever callback holds it at that point.
 */
package app.player.info

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.attrs.setViewVisible
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import epg2.EpgScheduleTableApiImpl
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener
import database.AppServiceLocator
import epg.EpgLineupDTO

/**
 *
 * 用在播放頁面簡介 -> 直播頻道時
 */

class ChannelDescriptionFragment : Fragment(R.layout.player_v2_fragment_channel_description),
    ChannelDescriptionView {
    companion object ChannelDescriptionFactory {
        fun create(epgLineupDTO: EpgLineupDTO): ChannelDescriptionFragment {
            val fragment = ChannelDescriptionFragment()
            val bundle = Bundle()
            bundle.run {
                // The key must match the one read back in onViewCreated; a missing value, or one
                // that is not an EpgLineupDTO, leads to showEmpty.
                putSerializable("bundle_epg_lineup", epgLineupDTO)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isTablet: Boolean = false
    private lateinit var presenter: ChannelDescriptionPresenter
    private lateinit var scrollView: NestedScrollView
    private lateinit var descTextView: TextView
    private lateinit var cloudErrorView: CloudErrorView
    /**
     * Holds whichever PlayerTabEventListener currently has parentListener registered, so onDestroy
     * unregisters it from the right one.
     */
    private var parentCallback: PlayerTabEventListener? = null

    /**
     * Parent-driven events: a newly selected lineup is passed to the presenter to reload, and a
     * scroll request returns the text to the top.
     */
    private val parentListener = object : EpgLineupListener {
        override fun onLineupSelected(epgLineupDTO: EpgLineupDTO) {
            presenter.loadEpgLineup(epgLineupDTO)
        }

        override fun onScrollToTop() {
            scrollView.smoothScrollTo(0, 0) // 復歸到最上方
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an activity implementing PlayerTabEventListener gets the listener here; otherwise
        // parentCallback stays null unless registerParentListener later sets it.
        if (context is PlayerTabEventListener) {
            context.let {
                parentCallback = it
                it.registerEpgLineupListener(parentListener)
            }
        }
    }

    /**
     * A parent fragment that implements the listener takes parentListener over from the activity
     * and becomes the callback that onDestroy unregisters.
     */
    private fun registerParentListener() {
        try {
            parentFragment?.let {
                if (it is PlayerTabEventListener) {
                    // Unregistering from the previous callback first keeps the listener registered
                    // with one parent at a time.
                    parentCallback?.unregisterEpgLineupListener(parentListener)
                    parentCallback = it
                    it.registerEpgLineupListener(parentListener)
                }
            }
        } catch (exception: ClassCastException) {
            // ignore
        }
    }

    private fun scrollToTopIfResumed() {
        if (!isResumed) {
            return
        }
        // Only tablets report position 0 to the parent; on phones resuming reports nothing.
        if (isTablet) {
            parentCallback?.onPositionSelected(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        parentCallback?.unregisterEpgLineupListener(parentListener)
        parentCallback = null
        // presenter is unset if onViewCreated never ran or returned early for a missing activity,
        // so destroy is called only when it was initialized.
        if (::presenter.isInitialized) {
            presenter.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        scrollToTopIfResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scrollView = view.findViewById(R.id.player_v2_fragment_ch_desc_scroll)
        descTextView = view.findViewById(R.id.player_v2_fragment_ch_desc_text)
        cloudErrorView = view.findViewById(R.id.cloud_error_view)
        // isTablet is read from a boolean resource before onResume uses it in
        // scrollToTopIfResumed.
        isTablet = resources.getBoolean(R.bool.isTablet)

        val activity = activity
        // With no activity there is no context for the database, so the empty state is shown and
        // no presenter is created.
        if (activity == null) {
            showEmpty()
            Log.error("CHDescFragment", " onViewCreated activity not found !!! $activity")
            return
        }
        val scheduleApi =
            EpgScheduleTableApiImpl(AppServiceLocator.getDatabase(activity.applicationContext))

        presenter = EpgSchedulePresenter(scheduleApi, this)

        // Registration comes after the presenter is created, so lineup events relayed through a
        // parent fragment find it ready.
        registerParentListener()

        val lineupFromBundle = arguments?.getSerializable("bundle_epg_lineup")
        // The type check rejects both a missing argument and a value of another type; both show
        // the empty state.
        if (lineupFromBundle is EpgLineupDTO) {
            presenter.loadEpgLineup(lineupFromBundle)
        } else {
            showEmpty()
        }
    }

    override fun showDescription(desc: String) {
        descTextView.text = desc
        // Hides the empty-state view so only the text is visible.
        cloudErrorView.setViewVisible(false)
    }

    override fun showEmpty() {
        // Clears the text so a previous channel's description does not remain behind the empty
        // state.
        descTextView.text = ""
        cloudErrorView.run {
            setEmptyImageResource(R.drawable.ic_svg_player_v2_emptyscreen_live)
            setErrorMessage(this@ChannelDescriptionFragment.resources.getString(R.string.empty_schedule_description))
            // The cloud image and retry button are hidden, so the empty state offers no reload
            // action.
            setCloudImageVisible(false)
            setRetryVisible(false)
        }
        cloudErrorView.setViewVisible(true)
    }
}
