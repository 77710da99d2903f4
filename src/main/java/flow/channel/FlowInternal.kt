/*
 * Helpers that run flow code under a given coroutine context on the current thread, and that
 * choose the collector used during collection.
 */
package flow.channel

import flow.builders.FlowCollector
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/*
 * Runs [block] with [context] installed as the thread context, without dispatching.
 */
internal suspend fun <T, V> withContextUndispatched(
    context: CoroutineContext,
    value: V,
    countOrElement: Any? = threadContextElements(context),
    block: suspend (value: V) -> T
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val oldValue = updateThreadContext(context, countOrElement)
    // The block starts on the calling thread with no dispatch. The finally restores the previous
    // thread context as soon as the block first suspends or returns. The call yields either the
    // block's result or the suspension marker.
    try {
        block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(continuation, context))
    } finally {
        restoreThreadContext(context, oldValue)
    }
}

/**
 * A ChannelSendCollector is returned as is; any other collector is wrapped in an
 * UndispatchedCollector bound to collectContext.
 */
private fun <T> FlowCollector<T>.createSafeCollector(
    collectContext: CoroutineContext
): FlowCollector<T> =
    when (this) {
        is ChannelSendCollector -> this
        else -> UndispatchedCollector(this, collectContext)
    }

internal fun <T> FlowCollector<T>.asSafeCollector(
    collectContext: CoroutineContext
): FlowCollector<T> =
    createSafeCollector(collectContext)
