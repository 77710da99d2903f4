/*
 * Holds a reference to FlowCollector.emit as a suspend function value.
 */
package flow.channel

import kotlinx.coroutines.flow.FlowCollector

val emitter : suspend (FlowCollector<Any?>, value : Any?) -> Unit = FlowCollector<Any?>::emit
