/*
 * Hosts a tabbed favorites screen whose toolbar switches between browsing and an edit mode that
 * shows a selection count and a trash button. Views are bound in onCreate, but the toolbar action
 * views, the tab and pager wiring and the first refreshUi happen only in onCreateOptionsMenu.
 * Pages work with it through the PlayerControl overrides: they register StateObserver instances on
 * favoriteModel, read the current tab and the edit flag, and report selection counts through
 * setDisplayMode. The activity sends mode changes and delete confirmation through favoriteModel's
 * notify calls, and most state changes end in refreshUi redrawing the toolbar from editing and
 * selectedCount.
 */
package com.normedex.mobile.gp.litv.favorite.v2

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity
import app.attrs.ViewUtils
import account.AccountManager
import app.dialog2.DefaultDialog
import app.uri.Router
import app.player.tab.PlayerTabPagerAdapter
import app.uri.chain.LoginUriChain
import observable.PlayerControl
import observable.StateNotifier
import observable.StateObserver

class FavoriteActivity : LiTVBaseActivity(), PlayerControl {

    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private var titleView: TextView? = null
    private var editButton: TextView? = null
    private var deleteButton: ImageView? = null
    private lateinit var pagerAdapter: PlayerTabPagerAdapter
    private lateinit var tabSelectedListener: TabLayout.ViewPagerOnTabSelectedListener
    private lateinit var pageChangeListener: TabLayout.TabLayoutOnPageChangeListener
    /**
     * True while the toolbar is in edit mode; the edit button toggles it, and page changes, the
     * close icon and release clear it.
     */
    private var editing: Boolean = false
    /**
     * Selection count reported by setDisplayMode; refreshUi resets it to 0 whenever not editing,
     * so leaving edit mode also disables the trash icon.
     */
    private var selectedCount: Int = 0
    private var favoriteModel: StateNotifier = StateNotifier()
    /**
     * Set by play and consumed once in onResume, so the refresh and notifyPaused run on the first
     * resume after the login route opens, not on every resume.
     */
    private var pendingRefresh: Boolean = false


    override fun addObserver(favoriteActivityObserver: StateObserver) {
        favoriteModel.addObserver(favoriteActivityObserver)
    }

    /**
     * Returns the index of the visible pager page; viewPager is bound in onCreate, so this works
     * from then on.
     */
    override fun getPlayState(): Int {
        return viewPager.currentItem
    }

    override fun isReady(): Boolean {
        return editing
    }

    override fun removeObserver(favoriteActivityObserver: StateObserver) {
        favoriteModel.deleteObserver(favoriteActivityObserver)
    }

    /**
     * Links tabs and pages both ways: tab taps move the pager through TabSelectedPagerListener,
     * and page swipes move the tab indicator through the page-change listener. Must run after
     * onCreate has bound tabLayout and viewPager.
     */
    private fun setupViewPager() {
        tabSelectedListener = TabSelectedPagerListener(viewPager)
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        pageChangeListener = object : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            override fun onPageSelected(i: Int) {
                // The super call keeps the tab indicator in step; then edit mode is dropped so a
                // newly shown page never starts in editing, and observers get notifyReset.
                super.onPageSelected(i)
                editing = false
                refreshUi()
                favoriteModel.notifyReset()
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener)
        pagerAdapter = PlayerTabPagerAdapter(supportFragmentManager)
        viewPager.setAdapter(pagerAdapter)
        // Keeps up to two pages on each side of the current one alive while off screen.
        viewPager.setOffscreenPageLimit(2)
        // Tabs are built only after the adapter is attached to the pager.
        pagerAdapter.setupTabs(tabLayout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.litv_main_purple_5e0b75)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_v2)
        Log.info("FavoriteActivity", " onCreate")
        toolbar = findViewById(R.id.favorite_v2_toolbar)
        tabLayout = findViewById(R.id.favorite_v2_tab_layout)
        viewPager = findViewById(R.id.favorite_v2_view_pager)

        setSupportActionBar(toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        Log.info("FavoriteActivity", "onCreateOptionsMenu $menu")

        // With no menu the action views are never bound, so the view fields stay null and the
        // pager is not set up.
        if (menu == null) {
            return super.onCreateOptionsMenu(menu)
        }

        menuInflater.inflate(R.menu.toolbar_favorite_menu, menu)
        val actionItem = menu.findItem(R.id.action_favorite)
        // The action view must be a RelativeLayout holding the title, edit and delete views; any
        // other type throws ClassCastException here.
        val layout = actionItem.actionView as RelativeLayout
        titleView = layout.findViewById(R.id.tv_favorite_title)
        editButton = layout.findViewById(R.id.tv_btn_edit)
        editButton?.setOnClickListener({view -> onEditButtonClick(view)})
        deleteButton = layout.findViewById(R.id.iv_btn_delete)
        // The trash starts disabled because nothing is selected yet.
        deleteButton?.setImageResource(R.drawable.ic_svg_player_v2_icon_favorite_toolbar_trash_disable)
        deleteButton?.setOnClickListener({view -> onDeleteIconClick(view)})
        toolbar.setNavigationOnClickListener({view -> onNavigationClick(view)})

        // Pager setup and the first refresh run here so that refreshUi finds the toolbar views
        // already bound.
        setupViewPager()
        refreshUi()
        return super.onCreateOptionsMenu(menu)
    }


    private fun refreshUi() {
        Log.info("FavoriteActivity", "refresh ")
        // Logged out: both buttons are hidden and the method returns early, leaving the title,
        // colours and navigation icon as they were.
        if (!AccountManager.getInstance().isLoggedIn()) {
            editButton?.let { ViewUtils.setViewVisible(it, false) }
            deleteButton?.let { ViewUtils.setViewVisible(it, false) }

            return
        }

        editButton?.let { ViewUtils.setViewVisible(it, !editing) }
        deleteButton?.let { ViewUtils.setViewVisible(it, editing) }
        toolbar.navigationIcon = if (editing) {
            AppCompatResources.getDrawable(applicationContext, R.drawable.close)
        } else {
            AppCompatResources.getDrawable(applicationContext, R.drawable.btn_navi_back_toolbar)
        }

        // Example: editing with selectedCount 3 formats the selected-title string with 3, and
        // updateDeleteIcon shows the enabled trash; outside edit mode selectedCount becomes 0, so
        // the disabled icon returns.
        if (editing) {
            titleView?.text = String.format(
                resources.getString(R.string.favorite_v2_edit_title_selected),
                selectedCount
            )
            toolbar.setBackgroundColor(resources.getColor(R.color.litv_main_purple_5e0b75))
            titleView?.setTextColor(resources.getColor(R.color.white))
        } else {
            selectedCount = 0
            titleView?.text = resources.getString(R.string.favorite_v2_toolbar_title)
            toolbar.setBackgroundColor(resources.getColor(R.color.white))
            titleView?.setTextColor(resources.getColor(R.color.tab_text))
        }

        updateDeleteIcon()
    }


    private fun onEditButtonClick(view: View) {
            // Toggles rather than sets, so the same button both enters and leaves edit mode;
            // observers get notifyStopped before the toolbar redraws.
            editing = !editing
            favoriteModel.notifyStopped()
            refreshUi()

    }


    private fun onNavigationClick(view: View) {
        // In edit mode the navigation icon is the close drawable and only exits editing; otherwise
        // it is the back arrow and finishes the activity.
        if (editing) {
            editing = false
            refreshUi()
            favoriteModel.notifyStopped()
        } else {
            finish()
        }

    }

    private fun updateDeleteIcon() {
        // A count of zero or below shows the disabled icon.
        if (selectedCount <= 0) {
            deleteButton?.setImageResource(R.drawable.ic_svg_player_v2_icon_favorite_toolbar_trash_disable)
        } else {
            deleteButton?.setImageResource(R.drawable.ic_svg_player_v2_icon_favorite_toolbar_trash)
        }
    }

    private fun onDeleteIconClick(view: View) {
            showDeleteDialog()

    }
    private fun showDeleteDialog() {
        // With nothing selected no dialog opens, so tapping the disabled trash does nothing.
        if (selectedCount <= 0) {
            return
        }
        val title = String.format(
            resources.getString(R.string.favorite_dialog_remove_title),
            selectedCount
        )
        val message = resources.getString(R.string.favorite_dialog_remove_message)
        val confirm = resources.getString(R.string.button_remove)
        val cancel = resources.getString(R.string.button_cancel)

        DefaultDialog.newInstance(title, message, confirm, cancel)
            .setPositiveListener({dialog, view -> onDeleteConfirmed(dialog, view)})
            .setNegativeListener({dialog, view -> onDeleteCancelled(dialog, view)})
            .show(supportFragmentManager, "FavoriteActivity")
    }

    /**
     * Dismisses first, then signals observers with notifyStarted; the toolbar is not refreshed
     * here.
     */
    private fun onDeleteConfirmed(dialog: DialogFragment, view: View) {
        dialog.dismiss()
        favoriteModel.notifyStarted()
    }


    private fun onDeleteCancelled(dialog: DialogFragment, view: View) {
        dialog.dismiss()
    }

    /**
     * Stores the selection count from a page and redraws the toolbar; for example, n = 2 while
     * editing updates the title count and enables the trash.
     */
    override fun setDisplayMode(n: Int) {
        Log.info("FavoriteActivity", "onFragmentSelectedItemCount $n")
        selectedCount = n
        refreshUi()
    }


    override fun play() {
        // Starts the login flow; the UI is refreshed once the activity resumes.
        pendingRefresh = true
        Router.open(this, LoginUriChain())
    }

    /**
     * Leaves edit mode on request from a page: refresh first, then notifyStopped, the same order
     * as the close-icon path.
     */
    override fun release() {
        editing = false;
        refreshUi()
        favoriteModel.notifyStopped()
    }


    override fun onResume() {
        super.onResume()
        Log.info("FavoriteActivity", " onResume")
        // The first resume after play redraws the toolbar, which re-checks the login state, and
        // then sends notifyPaused.
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshUi()
            favoriteModel.notifyPaused()
        }
    }

    companion object
}
