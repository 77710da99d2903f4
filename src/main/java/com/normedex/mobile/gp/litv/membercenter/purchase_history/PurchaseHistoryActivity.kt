/*
 * Shows the logged-in user's purchase list in a vertical RecyclerView and serves as the
 * PurchaseHistoryView for PurchaseHistoryPresenter. onCreate wires the list and toolbar, creates
 * the presenter with this activity and asks it to load. The override methods below are the view
 * callbacks for progress, data and errors. A user who is not logged in is sent to AccountHomePage,
 * and the activity closes before any setup runs. The options menu adds a logout control that asks
 * for confirmation before logging out.
 */
package com.normedex.mobile.gp.litv.membercenter.purchase_history

import base.BaseActivity
import databinding.ActivityPurchaseHistoryBinding
import dialog.MessageDialog
import account.AccountHomePage
import runtime.AppRuntimeManager
import purchase.PurchaseHistoryView
import purchase.PurchaseHistoryPresenter
import adapter.PurchaseHistoryAdapter
import tracking.EventTracker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.normedex.mobile.gp.litv.R

class PurchaseHistoryActivity : BaseActivity(), PurchaseHistoryView {
    private lateinit var presenter: PurchaseHistoryPresenter
    private lateinit var binding: ActivityPurchaseHistoryBinding
    /**
     * Created with the instance, so it exists even when onCreate returns early.
     */
    private var adapter: PurchaseHistoryAdapter = PurchaseHistoryAdapter()
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }
    /**
     * Holds the logout text view from the menu's action view; it stays null until
     * onCreateOptionsMenu runs.
     */
    private var badgeView: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned before the login check, so it is initialized on every path out
        // of onCreate.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase_history)

        // The early return leaves presenter uninitialized and the list unwired, so nothing may
        // touch presenter once this branch has run.
        if(!AppRuntimeManager.getInstance().isLogin()){
            openPage(AccountHomePage())
            finish()
            return
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        adapter.setEmptyText("\u60a8\u5c1a\u672a\u6709\u8cfc\u8cb7\u7d00\u9304")
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // The presenter is created only after the adapter is attached, so data it delivers through
        // showPurchaseHistory has a list to fill.
        presenter = PurchaseHistoryPresenter(this)
        presenter.loadPurchaseHistory()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_purchase_history, menu)
        // The non-null assertion on the next line throws if the menu item has no action view, so
        // the menu layout must supply one containing logout_text.
        val actionView = menu.findItem(R.id.action_logout).actionView as RelativeLayout?
        badgeView = actionView!!.findViewById(R.id.logout_text)
        badgeView?.visibility = if (AppRuntimeManager.getInstance().isLogin()) View.VISIBLE else View.GONE
        badgeView?.setOnClickListener { showLogoutDialog() }
        return true
    }

    // Asks for confirmation, then logs the user out and closes the screen
    private fun showLogoutDialog() {
        // Confirming tracks the event, logs out, closes the screen and dismisses the dialog.
        // Cancelling only tracks and dismisses.
        MessageDialog.newInstance("", getString(R.string.logout_confirm), "\u767b\u51fa", "\u53d6\u6d88")
            .setPositiveListener { dialog, _ ->
                EventTracker.getInstance().trackEvent("logouted", "logout")
                AppRuntimeManager.getInstance().logout()
                finish()
                dialog.dismiss()
            }
            .setNegativeListener { dialog, _ ->
                EventTracker.getInstance().trackEvent("cancel", "logout")
                dialog.dismiss()
            }.show(supportFragmentManager, "dialog")
    }

    override fun setProgressBarVisible(visibility: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        binding.progressBar.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showPurchaseHistory(purchaseInfoList: ArrayList<ProgramPurchaseInfo>) {
        adapter.setData(purchaseInfoList)
    }

    /**
     * The code argument is not shown. The single button closes this activity rather than retrying.
     */
    override fun showError(title: String, code: String, message: String) {
        val homeString = resources.getString(R.string.back_to_home)
        MessageDialog.newInstance(title, message, homeString, "")
            .setPositiveListener { _, _ ->
                finish()
            }.show(supportFragmentManager, "PurchaseHistoryActivity")
    }

    companion object {
        /**
         * Starts the screen with no extras. The login check in onCreate decides whether the list
         * loads.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseHistoryActivity::class.java))
        }
    }

}
