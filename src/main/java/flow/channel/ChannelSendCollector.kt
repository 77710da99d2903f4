/*
 * Adapts a SendChannel as a FlowCollector, so each emitted value is sent and emit suspends while
 * the channel cannot take it.
 */
package flow.channel

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class ChannelSendCollector<T> (private val channel : SendChannel<T>) :FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }

}
