/*
 * Error chain link for SERVER_42000076; its inherited handle does nothing.
 */
package app.uri.error

class FourthErrorAction : ErrorAction(ServerErrorCode.SERVER_42000076)
