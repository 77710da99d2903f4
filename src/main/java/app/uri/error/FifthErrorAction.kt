/*
 * Error chain link for SERVER_42000086; its inherited handle does nothing.
 */
package app.uri.error

class FifthErrorAction : ErrorAction(ServerErrorCode.SERVER_42000086)
