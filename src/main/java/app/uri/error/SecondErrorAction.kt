/*
 * Error chain link for SERVER_42000048; its inherited handle does nothing.
 */
package app.uri.error

class SecondErrorAction : ErrorAction(ServerErrorCode.SERVER_42000048)
