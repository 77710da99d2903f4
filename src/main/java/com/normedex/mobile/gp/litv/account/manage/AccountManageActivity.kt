/*
 * Account management screen that offers delete-account and reset-password entry points. In
 * onCreate it returns early to AccountHomePage when no user is logged in; otherwise it registers
 * LogoutReceiver so a logout broadcast closes the screen. onDestroy unregisters that receiver only
 * if onCreate got far enough to register it. onResume re-checks the login state on every resume
 * after the first, so a logout that happened while the screen was hidden also closes it.
 */
package com.normedex.mobile.gp.litv.account.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import C2.BaseActivity
import J2.AccountManageBinding
import l4.AccountHomePage
import t2.AppRuntimeManager
import z2.Analytics

class AccountManageActivity : BaseActivity() {
    private lateinit var binding: AccountManageBinding
    /**
     * The first onResume follows onCreate, which has just checked login, so only later resumes
     * need to re-check.
     */
    private var firstResume = true
    /**
     * Stays false when onCreate returns early, so onDestroy skips unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private var isReceiverRegistered = false

    // Closes this screen when a logout broadcast arrives
    private inner class LogoutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.normedex.action.LOGIN_OUT") {
                this@AccountManageActivity.finish()
            }
        }
    }

    /**
     * One instance, so the object passed to registerReceiver is the same one later passed to
     * unregisterReceiver.
     */
    private val logoutReceiver = LogoutReceiver()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountManageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.account_manage)

        binding.btnDeleteAccount.setOnClickListener {
            AccountDeletionActivity.start(this@AccountManageActivity)
        }

        // Set up reset password button
        binding.btnResetPassword.setOnClickListener {
            Analytics.logResetPasswordClick()
            ResetPasswordActivity.start(this@AccountManageActivity)
        }

        // Set up toolbar
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Check if user is logged in
        if (!AppRuntimeManager.getInstance().isLoggedIn()) {
            // The return below skips receiver registration, leaving isReceiverRegistered false.
            navigateTo(AccountHomePage())
            finish()
            return
        }

        // Register for logout events
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.normedex.action.LOGIN_OUT")
        
        // Use the appropriate registerReceiver method based on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above the receiver is registered as not exported, so broadcasts sent
            // by other apps are not delivered to it.
            registerReceiver(logoutReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
        } else {
            // Older versions have no flags overload, so the plain form is used.
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(logoutReceiver, intentFilter)
        }
        // Set only after a successful registration so onDestroy knows to undo it.
        isReceiverRegistered = true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isReceiverRegistered) {
            unregisterReceiver(logoutReceiver)
            isReceiverRegistered = false
        }
        Log.error("AccountManageActivity", "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Log.info("AccountManageActivity", "onResume")

        // Skip first resume
        if (firstResume) {
            firstResume = false
        } else if (!AppRuntimeManager.getInstance().isLoggedIn()) {
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        Log.info("AccountManageActivity", "onStop")
    }
}
