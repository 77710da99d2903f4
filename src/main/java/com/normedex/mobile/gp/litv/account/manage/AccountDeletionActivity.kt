/*
 * Runs a multi-step account deletion flow as the view half of a presenter pair.
 * AccountDeletionPresenter holds the AccountDeletionState and calls back into the show methods,
 * which reshape one shared layout by switching visibility, texts and listeners. Input travels the
 * other way: the toolbar, the back key and the two buttons read presenter.currentState() and
 * forward to onNext, onCancel, onSubmitPassword, onSubmitPassCode or onRetry. The agreed flag and
 * inputWatcher carry over between steps, so each show method undoes what earlier steps left that
 * it depends on.
 */
package com.normedex.mobile.gp.litv.account.manage

import C2.BaseActivity
import J2.ActivityAccountDeletionBinding
import J2.ItemAccountDeletionMessageBinding
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import l4.HomeIntent
import t2.AppRuntimeManager
import u2.AccountDeletionView
import config.AppConfigManager

class AccountDeletionActivity : BaseActivity(), AccountDeletionView {

    companion object {
        /**
         * Starts the screen with a bare intent; no extras are passed, so the screen brings no
         * state in from the caller.
         */
        fun start(context: Context) {
            val intent = Intent(context, AccountDeletionActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityAccountDeletionBinding
    private lateinit var presenter: AccountDeletionPresenter
    /**
     * Agreement tick for step 3. Only onAgreeToggleClick changes it, and onSecondaryButtonClick
     * checks it before leaving Step3. No show method resets it.
     */
    private var agreed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ActivityAccountDeletionBinding>(this, R.layout.activity_account_deletion)
        setSupportActionBar(binding.toolbar)
        // The presenter gets this activity as its AccountDeletionView. It is created after binding
        // is assigned, so a view callback made from its constructor would find the layout ready.
        presenter = AccountDeletionPresenter(this)

        binding.toolbar.setNavigationOnClickListener { view: View -> this.onNavigationClick(view) }
        binding.showPasswordCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> this.onPasswordVisibilityChanged(buttonView, isChecked) }
        binding.agreeCheckImage.setOnClickListener { view: View -> this.onAgreeToggleClick(view) }
        binding.btnPurple.setOnClickListener { view: View -> this.onPrimaryButtonClick(view) }
        binding.btnSecondary.setOnClickListener { view: View -> this.onSecondaryButtonClick(view) }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): kotlin.Boolean {
        // The back key is consumed and handed to presenter.onCancel instead of closing the screen
        // by default, so the presenter decides whether to call goHome or finishActivity. Other
        // keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onCancel()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Fills remainingSec into the resource format string and shows it on the shared error line
     * with an info symbol in front, using the default locale. For example, 30 fills the
     * placeholder with 30.
     */
    override fun showCountdown(remainingSec: Int) {
        val errorMsgStr = resources.getString(R.string.account_deletion_messages_r2_3_1)
        val errorMsg =
            String.format(errorMsgStr, remainingSec)
        this.showErrorMessage2("ⓘ $errorMsg")
    }

    /**
     * Final screen: hides the input, the agreement row and the secondary button. It detaches
     * inputWatcher so the primary button's enabled state no longer follows the hidden field.
     */
    override fun showDeleteCompleted() {
        Log.info("AccountDeletionActivity", "showStep6DeleteCompletedUI")
        binding.stepTitle.text = this.resources.getString(R.string.account_deletion_step_id_6)
        binding.stepMessage.text = this.resources.getString(R.string.account_deletion_messages_id_6)

        binding.stepMessage.visibility = View.VISIBLE

        binding.errorMessage.text = ""
        binding.errorMessage.visibility = View.GONE

        binding.inputLayout.visibility = View.GONE
        binding.btnSecondary.visibility = View.GONE
        binding.inputEditText.removeTextChangedListener(inputWatcher)
        binding.btnPurple.visibility = View.VISIBLE
        binding.agreementLayout.visibility = View.GONE

        // Removes earlier messages, such as the pass-code note, before the two closing messages
        // are added; without this they would stack up.
        binding.messageContainer.removeAllViews()
        binding.messageContainer.visibility = View.VISIBLE

        // Inflated with attachToRoot false and then added explicitly, so the container supplies
        // the layout params and the view is added only once.
        val doMessageBinding = ItemAccountDeletionMessageBinding.inflate(
            LayoutInflater.from(
                this
            ), binding.messageContainer, false
        )
        doMessageBinding.messageIcon.visibility = View.VISIBLE
        doMessageBinding.messageText.text =
            this.resources.getString(R.string.account_deletion_messages_id_7)
        binding.messageContainer.addView(doMessageBinding.root)

        val byeMessageBinding = ItemAccountDeletionMessageBinding.inflate(
            LayoutInflater.from(
                this
            ), binding.messageContainer, false
        )
        byeMessageBinding.messageIcon.visibility = View.VISIBLE
        byeMessageBinding.messageText.text =
            this.resources.getString(R.string.account_deletion_messages_id_8)
        binding.messageContainer.addView(byeMessageBinding.root)

        // Reports the deletion to the app runtime each time this method runs, while the screen is
        // still showing.
        AppRuntimeManager.getInstance().onAccountDeleted()

        // Fixed label instead of a string resource. A primary click in the Completed state goes to
        // presenter.onCancel.
        binding.btnPurple.setText("完成")
    }

    override fun showStep3Message() {
        Log.debug("AccountDeletionActivity", "showStep3MsgUI")

        binding.stepTitle.text = this.resources.getString(R.string.account_deletion_step_id_3)
        binding.stepMessage.text = this.resources.getString(R.string.account_deletion_messages_id_3)

        // The secondary button starts disabled and gray, and stays that way until
        // onAgreeToggleClick sets agreed.
        binding.btnSecondary.isEnabled = false
        binding.btnSecondary.text = this.resources.getString(R.string.content_button_previous)

        val privacy =
            this.resources.getString(R.string.account_deletion_messages_r3_addition)
        val spannableText = SpannableString(privacy)
        // Base URL comes from the config key "fino". A null or empty value falls back to a fixed
        // host.
        var finoUrl = AppConfigManager.getInstance().getServiceUrl("fino")
        if (finoUrl == null || finoUrl.length == 0) {
            finoUrl = "https://policy-host.example/"
        }
        // The path is appended directly, so the base URL must end with a slash.
        val privacyPolicyUrl = finoUrl + "privacy/mobile.html"
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 在這裡處理點擊事件
                openCustomTab(privacyPolicyUrl)
            }
        }
        // The clickable span covers characters 5 to 9 of the resource text. If the text is shorter
        // than 10 characters, setSpan throws IndexOutOfBoundsException.
        spannableText.setSpan(clickableSpan, 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.agreementText.setText(spannableText)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()

        binding.agreementLayout.visibility = View.VISIBLE

        binding.btnSecondary.setTextColor(Color.GRAY)
    }

    override fun goHome() {
        Log.debug("AccountDeletionActivity", "goHome")
        // The home intent is dispatched before finish, while this activity is still alive to send
        // it.
        dispatchIntent(HomeIntent())
        this.finish()
    }

    override fun showPasswordInput() {
        Log.debug("AccountDeletionActivity", "showStep4InputPasswordUI")
        binding.stepTitle.text = this.resources.getString(R.string.account_deletion_step_id_4)
        binding.stepMessage.visibility = View.GONE
        binding.inputLabel.text = this.resources.getString(R.string.account_deletion_input_id_2)
        binding.inputEditText.setHint(this.resources.getString(R.string.account_deletion_input_hint_id_2))
        binding.inputLayout.visibility = View.VISIBLE
        binding.agreementLayout.visibility = View.GONE
        binding.btnSecondary.text = this.resources.getString(R.string.content_button_next)
        binding.btnPurple.text = this.resources.getString(R.string.content_button_cancel)
        binding.btnSecondary.visibility = View.VISIBLE
        binding.showPasswordCheckBox.visibility = View.VISIBLE

        // The password step starts masked with the show-password box unchecked, so the two agree
        // before the user touches either.
        binding.inputEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.showPasswordCheckBox.isChecked = false

        // The watcher is removed before setText("") runs. If it stayed attached, clearing the
        // field would fire afterTextChanged with empty text and disable the primary button, which
        // acts as cancel in this step.
        binding.inputEditText.removeTextChangedListener(inputWatcher)
        binding.btnPurple.isEnabled = true
        binding.inputEditText.setText("")

        binding.messageContainer.visibility = View.GONE
    }

    override fun showPassCodeInput() {
        Log.debug("AccountDeletionActivity", "showStep5InputPassCodeUI")
        binding.errorMessage.text = ""
        binding.errorMessage.visibility = View.GONE

        binding.stepTitle.text = this.resources.getString(R.string.account_deletion_step_id_5)
        binding.inputLabel.text = this.resources.getString(R.string.account_deletion_input_id)

        // The field is cleared before the watcher is attached below, so this clear cannot change
        // the button state.
        binding.inputEditText.setText("")
        binding.inputEditText.setHint(this.resources.getString(R.string.account_deletion_input_hint_id))
        binding.showPasswordCheckBox.visibility = View.GONE
        binding.inputEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()

        binding.btnSecondary.visibility = View.GONE
        // Send starts disabled. inputWatcher enables it once the field holds at least one
        // character.
        binding.btnPurple.isEnabled = false
        binding.btnPurple.text = this.resources.getString(R.string.content_button_send)

        binding.agreementLayout.visibility = View.VISIBLE
        // The agreement row is reused as a retry link: the tick image is hidden, the text is
        // underlined and shown in blue, and a tap calls presenter.onRetry.
        binding.agreeCheckImage.visibility = View.GONE

        val noPassCode = SpannableString(resources.getString(R.string.account_deletion_messages_r5_3))
        noPassCode.setSpan(UnderlineSpan(), 0, noPassCode.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.agreementText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue))
        binding.agreementText.text = noPassCode
        binding.agreementText.setOnClickListener { view: View -> this.onRetryClick(view) }

        // Removing before adding keeps the watcher registered exactly once, even if this step is
        // shown more than once.
        binding.inputEditText.removeTextChangedListener(inputWatcher)
        binding.inputEditText.addTextChangedListener(inputWatcher)

        binding.messageContainer.removeAllViews()
        binding.messageContainer.visibility = View.VISIBLE

        val psBinding = ItemAccountDeletionMessageBinding.inflate(
            LayoutInflater.from(
                this
            ), binding.messageContainer, false
        )
        psBinding.messageIcon.visibility = View.VISIBLE
        psBinding.messageText.text = this.resources.getString(R.string.account_deletion_messages_id_5)
        binding.messageContainer.addView(psBinding.root)
    }

    /**
     * Makes the primary button's enabled state follow whether the field has text. Typing "1"
     * enables it, and deleting back to empty disables it. It is attached only by
     * showPassCodeInput.
     */
    private val inputWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            Log.debug("AccountDeletionActivity", "afterTextChanged " + s)
            if (s != null) {
                binding.btnPurple.isEnabled = s.toString().isNotEmpty()
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun setProgressBarVisible(isVisible: Boolean) {
        binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showStep2Message() {
        Log.debug("AccountDeletionActivity", "showStep2MsgUI")
        binding.stepTitle.text = this.resources.getString(R.string.account_deletion_step_id_2)
        binding.stepMessage.text = this.resources.getString(R.string.account_deletion_messages_id_2)
    }

    override fun showErrorMessage2(errorMsg: String) {
        Log.debug("AccountDeletionActivity", "showErrorMessage($errorMsg)")
        binding.errorMessage.text = errorMsg
        binding.errorMessage.visibility = View.VISIBLE
    }

    override fun finishActivity() {
        Log.debug("AccountDeletionActivity", "finishActivity")
        this.finish()
    }

    override fun showToast2(msg: String) {
        // Show the message in a toast
        Log.error("AccountDeletionActivity", "showToast($msg)")
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens the URL in a Custom Tab. Any exception, for example when no app can handle the intent,
     * is swallowed, so the tap just does nothing.
     */
    private fun openCustomTab(url: String) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(this, Uri.parse(url))
        } catch (_: Exception) {
        }
    }

    // --- UI event handlers ---
    private fun onNavigationClick(view: View?) {
        presenter.onCancel()
    }

    private fun onPasswordVisibilityChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked shows plain text; unchecked masks the field again.
        if (isChecked) {
            binding.inputEditText.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        } else {
            binding.inputEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    private fun onAgreeToggleClick(view: View?) {
        // The image and color are chosen from the old value, then agreed flips and the secondary
        // button's enabled state follows it. On a first tap, false becomes true, the select image
        // and blue text appear, and the button is enabled.
        if (agreed) {
            binding.agreeCheckImage.setImageResource(R.drawable.unselect)
            binding.btnSecondary.setTextColor(Color.GRAY)
        } else {
            binding.agreeCheckImage.setImageResource(R.drawable.select)
            val selectedTextColor =
                ContextCompat.getColor(this, R.color.login_text_blue)
            binding.btnSecondary.setTextColor(selectedTextColor)
        }
        agreed = !agreed
        binding.btnSecondary.isEnabled = agreed
    }

    private fun onPrimaryButtonClick(view: View?) {
        // The primary button means cancel in every state except PassCodeInput, where it submits
        // the field text, or an empty string if the text is null. The when covers every state, so
        // adding a state forces a choice here.
        when (presenter.currentState()) {
            AccountDeletionState.Step1,
            AccountDeletionState.Step2,
            AccountDeletionState.Step3,
            AccountDeletionState.PasswordInput -> presenter.onCancel()
            is AccountDeletionState.PassCodeInput -> presenter.onSubmitPassCode(
                binding.inputEditText.text?.toString() ?: ""
            )
            AccountDeletionState.Completed -> presenter.onCancel()
        }
    }

    private fun onSecondaryButtonClick(view: View?) {
        // The secondary button advances Step1 and Step2 unconditionally, advances Step3 only when
        // agreed is set, submits the field as the password in PasswordInput, and is ignored in the
        // remaining states.
        when (presenter.currentState()) {
            AccountDeletionState.Step1, AccountDeletionState.Step2 -> presenter.onNext()
            AccountDeletionState.Step3 -> if (agreed) presenter.onNext()
            AccountDeletionState.PasswordInput -> presenter.onSubmitPassword(
                binding.inputEditText.text?.toString() ?: ""
            )
            is AccountDeletionState.PassCodeInput, AccountDeletionState.Completed -> {} // No action for other states
        }
    }

    private fun onRetryClick(view: View?) {
        presenter.onRetry()
    }
}
