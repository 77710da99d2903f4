package app.uri.error

/**
 * One link of the ErrorClassifier chain: it takes the errors of its own code and passes the others
 * on to the next link. handle() is what the app does by itself when such an error is intercepted.
 */
abstract class ErrorAction(val serverCode: ServerErrorCode) {

    enum class ServerErrorCode(val code: String) {
        SERVER_42000026("42000026"),
        SERVER_42000048("42000048"),
        SERVER_42000065("42000065"),
        SERVER_42000076("42000076"),
        SERVER_42000086("42000086"),
        SERVER_42000087("42000087"),
        NETWORK_ERROR("ERR0x0005500"),
        PARSE_ERROR("ERR0x0005501"),
        UNKNOWN_ERROR("ERR0x0005519"),
        NO_ACCOUNT("ERR0x0005530"),
        OTHER("")
    }

    private var nextAction: ErrorAction? = null

    /**
     * Set only by resolveError, on the link that takes the error. It is empty before that.
     */
    var message: String = ""
        private set

    /**
     * null makes this link the end of the chain.
     */
    fun setNext(next: ErrorAction?) {
        nextAction = next
    }

    /**
     * Walks the chain until a link's code matches. A link with no next link takes the error
     * whatever its code, and it keeps the message.
     */
    open fun resolveError(errorCode: String, errorMessage: String): ErrorAction {
        val next = nextAction
        if (errorCode != serverCode.code && next != null) {
            return next.resolveError(errorCode, errorMessage)
        }
        message = errorMessage
        return this
    }

    open fun handle() {
    }
}
