/*
 * Error chain link for PARSE_ERROR; its inherited handle does nothing.
 */
package app.uri.error

class EighthErrorAction : ErrorAction(ServerErrorCode.PARSE_ERROR)
