/*
 * Error chain link for NO_ACCOUNT; its inherited handle does nothing.
 */
package app.uri.error

class TenthErrorAction : ErrorAction(ServerErrorCode.NO_ACCOUNT)
