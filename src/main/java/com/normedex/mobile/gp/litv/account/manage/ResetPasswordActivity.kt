/*
 * Password reset screen that acts as the view half of ResetPasswordPresenter and holds no
 * validation of its own. A logged-out user is sent straight back to AccountHomePage before the
 * presenter is created. Confirm passes the three field contents to presenter.submit, while the
 * cancel button, toolbar navigation and the back key all go to presenter.cancel. The presenter
 * answers through the view methods below: error methods focus a field and show a message, and
 * showResetSuccess ends the session and switches the layout to a finished state whose confirm
 * button calls presenter.complete.
 */
package com.normedex.mobile.gp.litv.account.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.normedex.mobile.gp.litv.R
import C2.BaseActivity
import J2.ResetPasswordBinding
import l4.AccountHomePage
import t2.AppRuntimeManager
import u2.ResetPasswordPresenter
import u2.ResetPasswordView

class ResetPasswordActivity : BaseActivity(), ResetPasswordView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ResetPasswordActivity::class.java))
        }
    }

    private lateinit var presenter: ResetPasswordPresenter
    private lateinit var binding: ResetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.reset_password)

        setSupportActionBar(binding.toolbar)

        // Returning here means no presenter exists and no button listeners are bound.
        if (!AppRuntimeManager.getInstance().isLoggedIn()) {
            navigateToNextPage()
            return
        }

        presenter = ResetPasswordPresenter(this)

        // Set up click listeners
        binding.btnConfirm.setOnClickListener {
            // The field contents go to the presenter exactly as typed; nothing is checked in this
            // activity.
            presenter.submit(
                binding.inputCurrentPassword.text,
                binding.inputNewPassword.text,
                binding.inputConfirmPassword.text
            )
        }

        // Cancel and toolbar navigation both defer to the presenter rather than calling finish
        // directly.
        binding.btnCancel.setOnClickListener { presenter.cancel() }
        binding.toolbar.setNavigationOnClickListener { presenter.cancel() }
    }

    override fun closePage() {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed (returns true) and routed to presenter.cancel, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.cancel()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setProgressBarVisible(visible: Boolean) {
        binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onResetStarted() {
        // The session stays while the reset runs; showResetSuccess ends it once the reset is done.
    }

    override fun showResetSuccess() {
        // Logging out comes first, so the session is already gone while the success state is on
        // screen.
        AppRuntimeManager.getInstance().logout()

        binding.ivResetSuccess.visibility = View.VISIBLE
        binding.tvResetSuccess.visibility = View.VISIBLE
        binding.tvErrorMessage.visibility = View.GONE
        binding.inputCurrentPassword.visibility = View.GONE
        binding.inputNewPassword.visibility = View.GONE
        binding.inputConfirmPassword.visibility = View.GONE
        binding.btnCancel.visibility = View.GONE
        binding.btnConfirm.text = "完成"

        // Replaces the submit listener, so a second press on the relabelled button completes the
        // flow instead of submitting again.
        binding.btnConfirm.setOnClickListener { presenter.complete() }
    }

    override fun showEmptyAccount() {
        binding.inputConfirmPassword.requestFocus()
        val msg = resources.getString(R.string.reset_password_of_account_error)
        showError(msg)
    }

    override fun showEmptyNewPassword() {
        binding.inputNewPassword.requestFocus()
        val msg = resources.getString(R.string.reset_password_of_no_password)
        showError(msg)
    }

    override fun showEmptyConfirm() {
        binding.inputCurrentPassword.requestFocus()
        val msg = resources.getString(R.string.input_password_empty)
        showError(msg)
    }

    override fun showInvalidPassword() {
        // Only the confirm field is emptied; the other two keep their text.
        binding.inputConfirmPassword.setText("")
        binding.inputConfirmPassword.requestFocus()
        val msg = resources.getString(R.string.reset_password_of_code_error)
        showError(msg)
    }

    /**
     * Empties the new and confirm fields, keeps the current password, and puts focus back on the
     * new password field.
     */
    override fun clearInputs() {
        binding.inputNewPassword.setText("")
        binding.inputConfirmPassword.setText("")
        binding.inputNewPassword.requestFocus()
        val msg = resources.getString(R.string.input_password_empty)
        showError(msg)
    }

    /**
     * showResetSuccess is the only place that hides this label again, so a message stays visible
     * until the next error replaces it.
     */
    override fun showError(msg: String) {
        binding.tvErrorMessage.text = msg
        binding.tvErrorMessage.visibility = View.VISIBLE
    }

    override fun navigateToNextPage() {
        val bundle = Bundle()
        // The origin key tells AccountHomePage which page the user came back from.
        bundle.putString("key_from_page_name", "resetPasswordPage")
        navigateBackWithIntent(AccountHomePage(), bundle)
        finish()
    }
}
