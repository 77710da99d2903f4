/*
 * Error chain link for UNKNOWN_ERROR; its inherited handle does nothing.
 */
package app.uri.error

class NinthErrorAction : ErrorAction(ServerErrorCode.UNKNOWN_ERROR)
