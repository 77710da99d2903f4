/*
 * Shows the logged-in user's VOD favorites in a grid and leaves every decision to a
 * FavoritePresenter, acting as its FavoriteView. When the host activity is a PlayerControl it
 * becomes listener. The fragment registers tabListener with it, which turns the host's onReset,
 * onStarted, onStopped and onPaused callbacks into presenter reloads and deletes. The fragment
 * also sends the selection count, login requests and edit-mode exit back to the host and asks it
 * whether edit mode is on. onViewCreated binds the views, wires the adapter callbacks to the
 * presenter, builds the presenter from FavoriteRepositoryImpl and the pager-position argument, and
 * calls init. Opening a favorite tries the VOD player first and falls back to DetailActivity.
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
import androidx.recyclerview.widget.RecyclerView
import app.attrs.setViewVisible
import app.favorite2.FavoriteRepositoryImpl
import app.player.presenter.PlayerLauncher
import app.program.grid.ProgramAdapter
import app.program.grid.ProgramCellHolder
import app.program.view.FavoriteProgramDTO
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.detail.DetailActivity
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import observable.PlayerControl
import observable.StateObserver

class FavoriteFragment : Fragment(R.layout.player_v2_fragment_favorite), FavoriteView {


    /**
     * Host activity cast to PlayerControl in onAttach. It is null when the host is not one, so
     * every forwarded call does nothing and isEditMode returns false.
     */
    private var listener: PlayerControl? = null

    private lateinit var mEmptyIcon: ImageView
    private lateinit var mLoginBtnTextView: TextView
    private lateinit var mMessageTextView: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var cloudErrorView: CloudErrorView
    private lateinit var mAnnounceTextView:TextView

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Pager position read from the arguments in onViewCreated; it stays -1 when the argument is
     * absent.
     */
    private var pagerPosition: Int = -1

    private lateinit var presenter: FavoritePresenter

    // view
    private val adapter: ProgramAdapter = ProgramAdapter()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PlayerControl) {
            Log.warn(TAG, " lifeCircle onAttach detect OnPlayerV2TabFragmentEventListener")
            listener = context
            // tabListener is a property initialized at construction, so it already exists here
            // even though it is declared further down.
            listener?.addObserver(tabListener)
        } else {
            Log.error(TAG, " lifeCircle onAttach, but not OnPlayerV2TabFragmentEventListener")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistered before the reference is dropped, so the host stops calling into this
        // fragment and its presenter.
        listener?.removeObserver(tabListener)
        listener = null
        // presenter is lateinit and only set in onViewCreated after a non-null context.
        if (::presenter.isInitialized) {
            presenter.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.info(TAG, " lifeCircle onViewCreated ")

        mRecyclerView = view.findViewById(R.id.player_v2_fragment_favorite_recycler)
        mEmptyIcon = view.findViewById(R.id.player_v2_fragment_favorite_empty_icon)
        mLoginBtnTextView = view.findViewById(R.id.player_v2_fragment_favorite_login_btn)
        mMessageTextView = view.findViewById(R.id.player_v2_fragment_favorite_message)
        mProgressBar = view.findViewById(R.id.progress_loading)
        cloudErrorView =view.findViewById(R.id.cloud_error_view)
        mAnnounceTextView =view.findViewById(R.id.player_v2_fragment_favorite_local_announce)

        mEmptyIcon.setViewVisible(false)


        // The handler reads presenter only when tapped, so assigning presenter later in this
        // method is enough.
        mLoginBtnTextView.setOnClickListener {

            presenter.onLoginClick()

        }

        // Without a context the adapter, its callbacks and the presenter are never set up.
        val context = this.context ?: return

        mRecyclerView.layoutManager = adapter.createLayoutManager(context)
        mRecyclerView.adapter = adapter

        adapter.setFavoritePresenter(object :ProgramAdapter.ProgramActionListener{
            override fun onFavoriteClick(favoriteProgramDTO: FavoriteProgramDTO, view: View) {
                // Holder and position come from the clicked item view. A click whose holder is not
                // a ProgramCellHolder is dropped.
                val viewHolder = mRecyclerView.getChildViewHolder(view)
                val position = mRecyclerView.getChildAdapterPosition(view)
                if (viewHolder is ProgramCellHolder) {
                    presenter.onItemClick(viewHolder, position, favoriteProgramDTO)
                }
            }

            override fun onItemBound(
                favoriteProgramDTO: FavoriteProgramDTO,
                vu: ProgramCellHolder,
                position: Int
            ) {
                // bindViewHolder
                presenter.bindItem(vu, position)

                Log.info(TAG, " onBindFavoriteProgramVu $position")
                // The mask click handler captures the position and DTO of this particular bind.
                vu.setMaskCheckOnClickListener {
                    presenter.onItemClick(vu, position, favoriteProgramDTO)
                }
            }

        })

        pagerPosition = arguments?.getInt(KEY_ARGUMENTS_PAGER_POSITION,-1)?:-1

        /**
         * InitPresent
         */
        val dao = context.let {
            FavoriteRepositoryImpl.create(it)
        }
        // All views are found above before init runs, because init at once calls
        // setEmptyMessageVisible, setLoginPromptVisible and the other view methods.
        presenter = FavoritePresenterImpl(this,dao,pagerPosition)
        presenter.init()

    }

    override fun setEmptyMessageVisible(visible: Boolean) {
        if (activity == null) return
        if (isDetached) return

        if (visible) {
            // empty , it should be remove all old program
            adapter.clearPrograms()
            adapter.notifyDataSetChanged()
            mEmptyIcon.setViewVisible(visible)
            mMessageTextView.setText(resources.getString(R.string.favorite_v2_vod_empty))
        } else {
            mEmptyIcon.setViewVisible(visible)
            mMessageTextView.text = ""
        }
    }

    /*
    RecycleView
     */
    override fun showFavorites(programList: ArrayList<FavoriteProgramDTO>) {
        adapter.setPrograms(programList)
    }


    override fun onSelectedCountChanged(selectedCount: Int) {
        listener?.setDisplayMode(selectedCount)
    }


    /*
     login
     */
    override fun onLoginRequested() {
        listener?.play()
    }

    override fun exitEditMode() {
        // release container
        listener?.release()
    }

    override fun setAnnounceVisible(visible: Boolean) {
        mAnnounceTextView.setViewVisible(visible)
    }

    override fun isEditMode(): Boolean {
        // Edit mode is the host's isReady(). With no host it is false, so a click opens details
        // instead of toggling selection.
        return listener?.isReady()?:false
    }



    override fun setProgressBarVisible(visible: Boolean) {
        mProgressBar.setViewVisible(visible)
    }

    override fun setLoginPromptVisible(visible: Boolean) {
        //要連通empty一起顯示
        mEmptyIcon.setViewVisible(visible)
        if (visible) {
            mMessageTextView.setText(resources.getString(R.string.favorite_v2_vod_login_message))
        } else {
            mMessageTextView.text = ""
        }
        // Unlike setEmptyMessageVisible, this also shows or hides the login button.
        mLoginBtnTextView.setViewVisible(visible)
    }

    override fun clearFavorites() {
        // Empties the grid at once without touching the message text or the login prompt.
        adapter.clearPrograms()
        adapter.notifyDataSetChanged()
        mEmptyIcon.setViewVisible(false)
    }

    companion object {

        private const val TAG = "FavoriteFragmentVod"
        private const val KEY_ARGUMENTS_PAGER_POSITION = "bundle_key_pager_position"

        /**
         * Stores pagerPosition in the arguments, so it travels with the fragment and is read back
         * in onViewCreated.
         */
        fun newInstance(pagerPosition: Int): FavoriteFragment {
            val favoriteFragment = FavoriteFragment()
            val bundle = Bundle()
            // init pagerPosition
            bundle.putInt(KEY_ARGUMENTS_PAGER_POSITION, pagerPosition)
            favoriteFragment.arguments = bundle
            return favoriteFragment
        }
    }

    private val tabListener: StateObserver = object : StateObserver() {
        override fun onReset() {
            // A null play state skips the reload; otherwise the value is passed on as the new
            // pager position.
            listener?.getPlayState()?.let {
                presenter.onPagerPositionChanged(it)
            }

        }

        override fun onStarted() {
            // onStarted deletes the current selection, while onStopped and onPaused reload the
            // list through the presenter.
            presenter.onDeleteClick()
        }

        override fun onStopped() {
            presenter.onEditStateChanged()
        }

        override fun onPaused() {
            presenter.onLoginStateChanged()
        }
    }

    override fun openDetail(contentId: String, seriesId: String, contentType: String) {
        val activity = activity?:return

        // When openVodPlayer returns true the player has handled it. Otherwise DetailActivity
        // opens with the content and series ids only, and contentType is not passed.
        if (PlayerLauncher.openVodPlayer(activity,contentId,contentType,seriesId,true)) {
            return
        }

        val i = Intent(activity, DetailActivity::class.java)
        i.putExtra("key_vod_content_id", contentId)
        i.putExtra("key_vod_series_id", seriesId)
        activity.startActivity(i)

    }


}
