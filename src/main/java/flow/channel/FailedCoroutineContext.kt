/*
 * Carries a failure cause alongside a wrapped coroutine context, and answers every lookup, fold
 * and key removal by delegating to that context.
 */
package flow.channel

import kotlin.coroutines.CoroutineContext

internal class FailedCoroutineContext(
    @JvmField val cause: Throwable,
    private val context: CoroutineContext
) : CoroutineContext {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        context[key]

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        context.fold(initial, operation)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        context.minusKey(key)

    /**
     * this.context is the wrapped field, not the parameter. The sum, like the result of minusKey,
     * is a plain context without the cause.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = this.context.plus(context)
}
