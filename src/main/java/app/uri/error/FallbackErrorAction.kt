package app.uri.error

/** The last link: it takes every error no other link took. */
class FallbackErrorAction : ErrorAction(ServerErrorCode.OTHER)
