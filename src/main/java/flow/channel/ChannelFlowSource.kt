/*
 * Wraps an upstream flow as a channel flow source whose collection passes straight through.
 * Context, capacity and overflow settings are handed to the base class.
 */
package flow.channel

import app.util.errors.BufferOverflow
import flow.builders.Flow
import flow.builders.FlowCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Channel flow operator that collects the upstream [flow] unchanged.
 */
internal class ChannelFlowSource<T>(
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : AbstractChannelFlow<T, T>(flow, context, capacity, onBufferOverflow) {
    /**
     * Returns a new instance over the same upstream flow with the given settings; this instance is
     * not modified.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ) = ChannelFlowSource(flow, context, capacity, onBufferOverflow)

    /**
     * The collector is handed to the upstream flow unwrapped.
     */
    override suspend fun collectTo(collector: FlowCollector<T>) =
        flow.collect(collector)
}
