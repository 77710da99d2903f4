package app.uri.chain

import account.AccountManager
import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.account.LoginActivity

class LoginUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=login"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "login") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + LoginUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return createUnknownChain()
        }

    }

    override fun createIntent(context: Context): Intent? {
        // already logged in, nothing to open
        if (AccountManager.getInstance().isLoggedIn) {
            return null
        }

        val intent = Intent(context, LoginActivity::class.java)
        // Each call pairs a query key with the extra key it is stored under. The intent is built
        // only when no account is logged in.
        putStringExtra("account", "key_login_account", intent)
        putStringExtra("password", "key_login_password", intent)

        return intent
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_LOGIN
}
