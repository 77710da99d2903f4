/*
 * Error chain link for SERVER_42000065; its inherited handle does nothing.
 */
package app.uri.error

class ThirdErrorAction : ErrorAction(ServerErrorCode.SERVER_42000065)
