/*
 * Error chain link for NETWORK_ERROR; its inherited handle does nothing.
 */
package app.uri.error

class SeventhErrorAction : ErrorAction(ServerErrorCode.NETWORK_ERROR)
