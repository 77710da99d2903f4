/*
 * Shows a VOD playlist in a RecyclerView, built from a DetailResponse and a current content id
 * passed in the fragment arguments. onViewCreated reads the arguments and creates the presenter.
 * It then either reports an empty list, or sets up the adapter and hands the programs to the
 * presenter, which calls back showPrograms and then setNowPlayingContent. Item clicks pass through
 * the presenter to notifyProgramSelected, which forwards them to the attached context when that
 * context is a PlayerTabEventListener. The same listener's EPG callbacks are registered in
 * onAttach and removed in onDestroy, and on tablets each list change reports the first fully
 * visible position to it.
 */
package app.player.info

import app.episodes.ui.ProgramListAdapter
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import app.series.PlayListItemDecoration
import app.model3.DetailResponse
import app.model3.ProgramInfo
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener
import app.attrs.ViewUtils
import java.util.ArrayList

class VodPlayListFragment:Fragment(R.layout.player_v2_fragment_vod_playlist), VodPlayListView {
    companion object {
        private const val TAG = "VodPlayListFragment"
        private const val BUNDLE_KEY_BULK_SIMPLE_PROGRAM = "bundle_key_bulk_simple_program"
        private const val BUNDLE_KEY_NOW_PLAY_CONTENT_ID = "bundle_key_now_play_content_id"

        /**
         * Both values are read back in onViewCreated, so a fragment built without this factory
         * shows the empty-list error.
         */
        fun newInstance(
            bulkSimpleProgramDTO: DetailResponse,
            currentContentId:String
        ):VodPlayListFragment {
            return VodPlayListFragment().apply {
                val bundle = Bundle()
                bundle.putString(BUNDLE_KEY_NOW_PLAY_CONTENT_ID, currentContentId)
                bundle.putSerializable(BUNDLE_KEY_BULK_SIMPLE_PROGRAM, bulkSimpleProgramDTO)
                arguments = bundle
            }
        }

        /**
         * Views with a null tag, or a tag that is not a ProgramInfo, are ignored.
         */
        private fun onItemClicked(self:VodPlayListFragment, v: View) {
            val tag = v.tag ?: return
            Log.error(TAG, " onClick tag = $tag")
            when (tag) {
                is ProgramInfo->{
                    self.presenter.onProgramClicked(tag)
                }
            }
        }
    }

    private lateinit var presenter:VodPlayListPresenter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mErrorView:CloudErrorView
    private lateinit var vodPlayListAdapter: ProgramListAdapter
    private lateinit var layoutManager:LinearLayoutManager
    private lateinit var itemDecoration:PlayListItemDecoration
    private var isTablet=false
    private var listener: PlayerTabEventListener?=null

    /**
     * Host-driven events: a selection goes through the presenter back to setNowPlayingContent,
     * which scrolls the chosen program to the top.
     */
    private val itemCallback=object : EpgLineupListener {
        override fun onProgramSelected(programDTO: ProgramInfo) {
            super.onProgramSelected(programDTO)
            presenter.updateNowPlaying(programDTO)

            saveScrollPosition()
        }

        override fun onScrollToTop() {
            mRecyclerView.scrollToPosition(0)

            saveScrollPosition()
        }
    }

    /**
     * Runs only while resumed and after setupRecyclerView has built the layout manager, so calls
     * made earlier are dropped until onResume. On phones nothing is reported.
     */
    private fun saveScrollPosition() {
        if (!isResumed) return
        if (!::layoutManager.isInitialized) return

        if (isTablet) {
            val index=layoutManager.findFirstCompletelyVisibleItemPosition()
            Log.info(TAG, "checkTabletFragmentScrollPosition $index")
            // NO_POSITION means no item is fully visible, for example while the list is still
            // empty, so nothing is reported.
            if (index == RecyclerView.NO_POSITION) {
                return
            }
            listener?.onPositionSelected(index)
        }
    }

    /**
     * Runs only when the program list is non-empty, which is why other methods check isInitialized
     * before using the adapter or layout manager.
     */
    private fun setupRecyclerView() {
        vodPlayListAdapter= ProgramListAdapter()
        mRecyclerView.adapter=vodPlayListAdapter

        layoutManager= LinearLayoutManager(context)
        mRecyclerView.layoutManager=layoutManager

        vodPlayListAdapter.setOnItemClickListener {
            onItemClicked(this,it)
        }
    }

    /**
     * The guard covers host callbacks that arrive when the list was empty and the adapter was
     * never created.
     */
    override fun setNowPlayingContent(nowPlayContentId: String) {
        if (!::vodPlayListAdapter.isInitialized) return
        vodPlayListAdapter.selectProgram(nowPlayContentId)
        val position=vodPlayListAdapter.getSelectedPosition()
        // A negative position means no program matched the id, so the list is left where it is.
        if (position<0) return
        // An offset of 0 puts the selected row flush with the top of the list.
        layoutManager.scrollToPositionWithOffset(position,0)

        saveScrollPosition()
    }

    /**
     * Called only from loadPrograms, which runs after setupRecyclerView, so the adapter exists
     * here.
     */
    override fun showPrograms(programDTOs: ArrayList<ProgramInfo>) {
        vodPlayListAdapter.setPrograms(programDTOs)

        ViewUtils.setViewVisible(mProgressBar,false)

        saveScrollPosition()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context does not implement the listener, listener stays null and clicks and
        // scroll positions are not forwarded.
        if (context is PlayerTabEventListener) {
            listener=context
            context.registerEpgLineupListener(itemCallback)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only phones change visibility: the list is hidden in landscape and shown again in any
        // other orientation.
        if (isTablet) return

        Log.error(TAG, " onConfigurationChanged ${newConfig.orientation}")
        val orientation=newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewUtils.setViewVisible(mRecyclerView,false)
        } else {
            ViewUtils.setViewVisible(mRecyclerView, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is unregistered before it is cleared, so the host stops calling
        // itemCallback on this destroyed fragment.
        listener?.unregisterEpgLineupListener(itemCallback)
        mRecyclerView.adapter=null
        listener=null

        Log.warn(TAG, "lifeCircle onDestroy $this")
    }

    override fun onResume() {
        super.onResume()
        // Reports the position that was skipped by calls made while the fragment was not resumed.
        saveScrollPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context=context ?: return
        itemDecoration=PlayListItemDecoration(context)
        isTablet=resources.getBoolean(R.bool.isTablet)

        mProgressBar=view.findViewById(R.id.progress_loading)
        mRecyclerView=view.findViewById(R.id.player_v2_fragment_vod_playlist_recycler)
        mErrorView=view.findViewById(R.id.player_v2_fragment_vod_playlist_error_view)

        mRecyclerView.removeItemDecoration(itemDecoration)
        mRecyclerView.addItemDecoration(itemDecoration)

        // The presenter is created with autoPlay false, and it calls straight back into this
        // fragment.
        presenter=VodPlayListPresenterImpl(this,false)

        val serializable=arguments?.getSerializable(BUNDLE_KEY_BULK_SIMPLE_PROGRAM)
        // Missing arguments, a payload of another type, or a null or empty program list all end in
        // showEmptyError, and the adapter is not set up.
        if (serializable is DetailResponse) {
            val programList=serializable.data?.programList
            if (programList==null||programList.isEmpty()) {
                presenter.onEmptyPlayList()
                return
            }

            val contentId=arguments?.getString(BUNDLE_KEY_NOW_PLAY_CONTENT_ID, "") ?: ""
            // Setup must happen before loadPrograms, because the presenter calls showPrograms at
            // once and that method uses the adapter.
            setupRecyclerView()

            presenter.loadPrograms(programList,contentId)
        } else {
            presenter.onEmptyPlayList()
        }
    }

    override fun showEmptyError() {
        // The progress bar's visibility is not changed here.
        mErrorView.setErrorMessage(getString(R.string.player_v2_playlist_empty))
        ViewUtils.setViewVisible(mErrorView,true)
    }

    /**
     * Reaches the host only through the listener set in onAttach.
     */
    override fun notifyProgramSelected(programDTO: ProgramInfo) {
        listener?.onProgramClicked(programDTO)
    }
}
