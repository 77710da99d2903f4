package flow.channel

import app.util.errors.BufferOverflow
import flow.builders.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A [Flow] that can be fused with another context, capacity and buffer overflow strategy.
 */
internal interface FusibleFlow<T> : Flow<T> {
    /**
     * Returns a flow that uses the given [context], [capacity] and [onBufferOverflow].
     */
    fun fuse(
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = -3,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
    ): Flow<T>
}
