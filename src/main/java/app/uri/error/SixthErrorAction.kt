/*
 * Error chain link for SERVER_42000087; its inherited handle does nothing.
 */
package app.uri.error

class SixthErrorAction : ErrorAction(ServerErrorCode.SERVER_42000087)
