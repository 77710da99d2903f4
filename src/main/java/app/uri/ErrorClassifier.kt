/*
 * Picks an ErrorAction for an error code and message by passing them down a chain of
 * responsibility. Each lookup builds a new classifier, whose init creates ten actions in a fixed
 * order, links each action to the next and attaches a FallbackErrorAction after the last one. The
 * lookup starts at the first action and returns whatever resolveError hands back; how each action
 * decides to answer or pass the error on lies in the action classes.
 */
package app.uri

import app.error.ApiError
import app.uri.error.EighthErrorAction
import app.uri.error.ErrorAction
import app.uri.error.FallbackErrorAction
import app.uri.error.FifthErrorAction
import app.uri.error.FirstErrorAction
import app.uri.error.FourthErrorAction
import app.uri.error.NinthErrorAction
import app.uri.error.SecondErrorAction
import app.uri.error.SeventhErrorAction
import app.uri.error.SixthErrorAction
import app.uri.error.TenthErrorAction
import app.uri.error.ThirdErrorAction

class ErrorClassifier private constructor() {

    /**
     * Insertion order is the order in which actions are consulted, so an earlier action gets the
     * first chance at an error.
     */
    private val handlers = mutableListOf<ErrorAction>()

    init{
        handlers.add(FirstErrorAction())
        handlers.add(SecondErrorAction())
        handlers.add(ThirdErrorAction())
        handlers.add(FourthErrorAction())
        handlers.add(FifthErrorAction())
        handlers.add(SixthErrorAction())
        handlers.add(SeventhErrorAction())
        handlers.add(EighthErrorAction())
        handlers.add(NinthErrorAction())
        handlers.add(TenthErrorAction())

        // Must run after every add, because it walks the finished list.
        linkHandlers()
    }

    private fun linkHandlers() {

        // After the loop this holds the last action in the list; it stays null when the list has
        // fewer than two entries, and then no fallback is attached.
        var next: ErrorAction? = null
        // With ten actions this runs for i = 1..9 and links 0→1 through 8→9.
        for (i in 1 until handlers.size) {
            val current = handlers[i-1]
            next = handlers[i]
            current.setNext(next)

        }
        // The chain always ends with the fallback action
        if(null != next && next::class != FallbackErrorAction::class) {
            next!!.setNext(FallbackErrorAction())
        }
    }

    companion object {
        fun fromError(errorDTO: ApiError): ErrorAction {
            // Every call builds and links a new set of actions, so nothing carries over between
            // lookups.
            val classifier = ErrorClassifier()
            val errorCode = errorDTO.code
            val errorMessage = errorDTO.message

            return  classifier.startChain(errorCode, errorMessage)

        }
        /**
         * Same lookup as fromError, taking the code and message directly instead of from an
         * ApiError.
         */
        fun create(errorCode: String, errorMessage: String): ErrorAction {
            val classifier = ErrorClassifier()
            return  classifier.startChain(errorCode, errorMessage)

        }
    }

    private fun startChain(errorCode: String, errorMessage: String): ErrorAction{
        // Resolution always begins at index 0; later actions are reached only through the links
        // set in linkHandlers.
        return  handlers[0].resolveError(errorCode, errorMessage)
    }

}
