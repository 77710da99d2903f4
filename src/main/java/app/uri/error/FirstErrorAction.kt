package app.uri.error

import account.AccountManager

/**
 * Matches 42000026. Its handle() is the logout below.
 */
class FirstErrorAction : ErrorAction(ServerErrorCode.SERVER_42000026) {
    /** The account's session is no longer valid: the stored login is cleared (AccountManager broadcasts the logout). */
    override fun handle() {
        AccountManager.getInstance().logout()
    }
}
