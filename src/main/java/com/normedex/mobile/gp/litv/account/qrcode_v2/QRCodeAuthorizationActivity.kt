/*
 * QR code login confirmation screen that serves as the view for a lazily built QRCodePresenter.
 * onCreate binds the buttons and calls controller.start, and the presenter then drives the screen
 * through the view methods below. It reads the login URL from the shared QRCodeSession and can
 * also clear it there. showQRCodeInstructions renders the device code and asks the controller to
 * load the QR details. Outcomes are either a confirmed login, an expired or error state, or a
 * redirect to the login page.
 */
package com.normedex.mobile.gp.litv.account.qrcode_v2

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.normedex.mobile.gp.litv.R
import C2.BaseActivity
import J2.QRCodeAuthBinding
import com.normedex.lib.utils.Log
import l4.AccountHomePage
import t2.AppRuntimeManager
import x2.QRCodeController
import x2.QRCodePresenter
import x2.QRCodeSession
import x2.QRCodeView
import z2.Analytics

class QRCodeAuthorizationActivity : BaseActivity(), QRCodeView {
    private lateinit var binding: QRCodeAuthBinding
    /**
     * Built on first access, which is controller.start() in onCreate; the click lambdas only reach
     * it later, on a tap.
     */
    private val controller: QRCodeController by lazy {
        QRCodePresenter(
            this,
            AppRuntimeManager.getInstance()
        )
    }

    companion object {
        private val TAG = QRCodeAuthorizationActivity::class.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.qrcode_auth)
        Log.info(
            TAG,
            "onCreate(), QRCodeLoginSession.tvQRCodeUrl = ${QRCodeSession.tvQRCodeUrl}"
        )

        bindClickListeners()
        controller.start()
    }

    private fun bindClickListeners() {
        binding.btnClose.setOnClickListener { controller.onCloseClicked() }
        binding.btnConfirm.setOnClickListener {
            // Disabled before forwarding so repeated taps cannot send a second confirmation; only
            // the manual-expiry branch of setQRCodeExpired enables it again.
            binding.btnConfirm.isEnabled = false
            controller.onConfirmClicked()
        }
    }

    override fun showQRCodeInstructions() {
        Analytics.logQRCodeAuthorizationView()
        val spannableStringBuilder = SpannableStringBuilder()
        val updatedDeviceCode = AppRuntimeManager.getInstance().getDeviceCode(true)
        val qrcodeIntroduction = String.format(
            resources.getString(R.string.qrcodelogin_string_qrcode_introduction_slash_s),
            updatedDeviceCode
        )
        spannableStringBuilder.append(qrcodeIntroduction)
        // Highlights the device code between '號' and '登'
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.orange)),
            qrcodeIntroduction.indexOf('號') + 1,
            qrcodeIntroduction.indexOf('登'),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvDescription.text = spannableStringBuilder
        // The QR details load only after the description has been set, using the URL stored in the
        // shared session.
        controller.loadQRCodeInfo(QRCodeSession.tvQRCodeUrl)
    }

    override fun setQRCodeExpired(isManualTriggered: Boolean) {
        // An automatic expiry shows the error state; a manual one turns the confirm button into an
        // enabled cancel button that just finishes the screen.
        if (!isManualTriggered) {
            showErrorState("資訊已超時失效\n請刷新 QR Code 重新掃描")
        } else {
            binding.tvVerifyCode.visibility = View.GONE
            binding.tvHint.visibility = View.GONE
            binding.btnConfirm.text = resources.getString(R.string.cancel)
            binding.btnConfirm.isEnabled = true
            binding.btnConfirm.setOnClickListener { finish() }
            binding.tvTitle.text = getString(R.string.recapture_qrcode)
            binding.tvDescription.text = getString(R.string.qrcode_login_fail_failure_subTitle)
            Analytics.logQRCodeAuthorizationSuccess()
        }
    }

    override fun showVerifyCode(qrCodeVerifyCode: String) {
        binding.tvVerifyCode.text = qrCodeVerifyCode
        Analytics.logQRCodeVerifyCodeShown()
    }

    override fun showErrorState(message: String) {
        // The confirm button is hidden, so btnClose is the only control left on this state.
        binding.ivStatus.setImageResource(R.drawable.qr_code_loading_error)
        binding.tvHint.visibility = View.GONE
        binding.btnConfirm.visibility = View.GONE
        binding.tvVerifyCode.visibility = View.GONE
        binding.tvTitle.text = getString(R.string.qrcodelogin_string_refresh_qrcode_title)
        binding.tvDescription.text = message
        Analytics.logQRCodeAuthorizationError()
    }

    override fun showMissingUrlError() {
        // Without a URL there is nothing to authorize, so the screen shows a toast and closes.
        Toast.makeText(
            this,
            "qrcode 網址已遺失，請再掃描一次",
            Toast.LENGTH_SHORT
        ).show()
        Log.error(
            TAG,
            "tvQRCodeUrl is null or empty, finish this activity"
        )
        finish()
    }

    override fun clearQRCodeUrl() {
        // Overwrites the shared session value, so later reads of tvQRCodeUrl no longer see this
        // code's URL.
        QRCodeSession.tvQRCodeUrl = ""
    }

    override fun navigateToLoginPage() {
        Analytics.logQRCodeLoginRequired()
        // The origin key tells AccountHomePage the user arrived from the QR code login flow.
        navigateBackWithIntent(AccountHomePage(), Bundle().apply {
            putString("key_from_page_name", "qrcodeLoginPage")
        })
        finish()
    }

    override fun closePage() {
        finish()
    }

    override fun disableRefreshButton() {
        // This acts on btnConfirm, the same button used for confirming.
        binding.btnConfirm.isEnabled = false
    }
}
