/*
 * Forwards each emitted value to the wrapped collector through withContextUndispatched with the
 * given context. The context's thread-context state is computed once at construction and passed on
 * every emit.
 */
package flow.channel

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements

class UndispatchedCollector<in T>(
    private val collector: FlowCollector<T>,
    private val context: CoroutineContext
) : FlowCollector<T> {
    private val state = threadContextElements(context)

    private val block: suspend (T) -> Unit = @Suppress("UNCHECKED_CAST") {
        collector.emit(it)
    }

    override suspend fun emit(value: T) =
        withContextUndispatched(context, value, state, block)

}
