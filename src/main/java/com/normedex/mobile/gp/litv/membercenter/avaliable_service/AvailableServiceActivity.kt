/*
 * Shows a logged-in user's available services as a vertical list of catalog items.
 * ServicePresenter loads them and reports back through the ServiceView callbacks for progress, the
 * item list and errors. Tapping an item routes to a purchase page for its catalogId. The toolbar's
 * navigation button and the error dialog's OK button both close the screen. A user who is logged
 * out at creation is sent to the account home page, and later resumes either close the screen or
 * reload it depending on login state.
 */
package com.normedex.mobile.gp.litv.membercenter.avaliable_service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import databinding.AvailableServiceBinding
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp4.libsssv2.acg.`object`.CatalogInfoItem
import account.AccountHomePage
import catalog.CatalogAdapter
import app.uri.Router
import dialog.MessageDialog
import runtime.AppRuntimeManager
import service.ServicePresenter
import service.ServiceView
import tracking.EventTracker

class AvailableServiceActivity : BaseActivity(), ServiceView {
  
  private lateinit var binding: AvailableServiceBinding
  private var badgeView: TextView? = null
  
  /**
   * This is only assigned after the login check in onCreate, so on the logged-out path it stays
   * uninitialized.
   */
  private lateinit var presenter: ServicePresenter
  
  private var adapter: CatalogAdapter = CatalogAdapter()
  /**
   * Created on first access, which happens when onCreate attaches it to the recycler view.
   */
  private val layoutManager: LinearLayoutManager by lazy { createLayoutManager(this) }
  /**
   * Lets onResume skip the resume that directly follows onCreate, so the list is not loaded twice.
   */
  private var firstResume = true
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setting up data binding
    binding = DataBindingUtil.setContentView(this, R.layout.available_service)
    // Runs before the adapter and presenter are set up. The return stops the rest of onCreate, and
    // finish closes this screen behind the account page.
    if(!AppRuntimeManager.getInstance().isLoggedIn()) {
      navigate(AccountHomePage())
      finish()
      return
    }
    binding.recyclerView.adapter = adapter
    binding.recyclerView.layoutManager = layoutManager
    adapter.setEmptyMessage("您尚未有可用服務")
    
    // setting up toolbar
    setSupportActionBar(binding.toolbar)
    binding.toolbar.setNavigationOnClickListener { onNavigationClick(this, it) }
    binding.toolbar.title = "可用服務"
    
    // open the purchase page of a clicked item
    adapter.setOnItemClick { catalogInfoItem: CatalogInfoItem ->
      openPurchase(this, catalogInfoItem)
    }
    presenter = ServicePresenter(this)
    presenter.load()
  }
  
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.account_menu, menu)
    val id=R.id.action_logout
    val item=menu.findItem(id)
    // The logout menu item needs an action view that contains cart_badge; otherwise the !! throws.
    val actionView = item.actionView as RelativeLayout?
    
    badgeView = actionView!!.findViewById(R.id.cart_badge)
    
    // The logout badge is shown only while logged in, and tapping it opens the confirmation
    // dialog.
    badgeView?.visibility = if(AppRuntimeManager.getInstance().isLoggedIn()) View.VISIBLE else View.GONE
    badgeView?.setOnClickListener { onLogoutMenuClick(this, it) }
    
    return true
  }
  
  override fun onResume() {
    super.onResume()
    // the first resume follows onCreate, which has already started loading
    if(firstResume) {
      firstResume = false
      return
    }
    // If the user logged out while away, the screen closes.
    if(!AppRuntimeManager.getInstance().isLoggedIn()) {
      finish()
      return
    }
    // Clears the old items before reloading so stale entries are not shown while the new load
    // runs.
    adapter.clear()
    presenter.load()
  }
  
  override fun setProgressBarVisible(visible: Boolean) {
    binding.progressBar.visibility = if(visible) View.VISIBLE else View.GONE
  }
  
  override fun showCatalog(catalogInfoItemList: ArrayList<CatalogInfoItem>) {
    adapter.submitList(catalogInfoItemList)
  }
  
  /**
   * Only title and msg reach the dialog. Its single button closes the activity through
   * onErrorDismiss.
   */
  override fun showError(title: String, code: String, msg: String) {
    val button = resources.getString(R.string.ok)
    MessageDialog.newInstance(title, msg, button, "").setPositiveListener { dialog, view ->
      onErrorDismiss(this@AvailableServiceActivity, dialog, view)
    }.show(supportFragmentManager, "AvailableServiceActivity")
  }
  
  private fun showLogoutDialog() {
    // The positive button logs out through onLogoutConfirm, and the negative button only records a
    // cancel event and dismisses.
    MessageDialog.newInstance("", getString(R.string.account_logout_message), "登出", "取消")
      .setPositiveListener { dialog: DialogFragment, view: View ->
        onLogoutConfirm(this@AvailableServiceActivity, dialog, view)
      }
      .setNegativeListener { dialog: DialogFragment, view: View ->
        onLogoutCancel(dialog, view)
      }
      .show(supportFragmentManager, "dialog")
  }
  
  companion object {
    
    /**
     * Starts the screen with no extras, because everything it shows comes from the presenter and
     * login state.
     */
    fun start(context: Context) {
      context.startActivity(Intent(context, AvailableServiceActivity::class.java))
    }
    
    private fun onNavigationClick(activity: AvailableServiceActivity, it: View) {
     activity.finish()
    }
    
    private fun onLogoutMenuClick(activity: AvailableServiceActivity, view: View) {
      activity.showLogoutDialog()
    }
    
    /**
     * Builds an app route URI carrying the item's catalogId and hands it to the activity's
     * navigate.
     */
    private fun openPurchase(activity: AvailableServiceActivity,
                             catalogInfoItem: CatalogInfoItem) {
      activity.navigate(Router.fromUri("litv://litv.tv/app/mobile/google?view=purchase&id=${catalogInfoItem.catalogId}"))
    }
  
    /**
     * The event is sent before logout, and the activity is finished before the dialog is
     * dismissed.
     */
    private fun onLogoutConfirm(activity: AvailableServiceActivity, dialog: DialogFragment, view: View) {
      // record event
      EventTracker.getInstance().sendEvent("logouted", "logout")
      
      // close user session
      AppRuntimeManager.getInstance().logout()
      
      activity.finish()
      dialog.dismiss()
    }
    
    private fun onLogoutCancel(dialog: DialogFragment, view: View) {
      // record event
      EventTracker.getInstance().sendEvent("cancel", "logout")
    
      // dismiss
       dialog.dismiss()
    }
    
    private fun createLayoutManager(activity: AvailableServiceActivity): LinearLayoutManager {
      return LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }
  
    private fun onErrorDismiss(activity: AvailableServiceActivity, dialog: DialogFragment, view: View) {
      activity.finish()
    }
  }
}
