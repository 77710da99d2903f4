/*
 * Static entry points for building and transforming kotlinx.coroutines flows. Each one forwards
 * its arguments unchanged to a helper class and returns that helper's result. The class holds no
 * state, so calls are independent and their order does not matter.
 */
package flow.builders;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowBuildersKt
{
  public static final <T> Flow<T> buffer(Flow<? extends T> flow, int capacity, BufferOverflow overflow)
  {
    return MainMenuRepository.buffer(flow, capacity, overflow);
  }

  /**
   * Untyped overload that also passes flags and marker through to the helper unchanged.
   */
  public static Flow buffer(Flow flow, int capacity, BufferOverflow overflow, int flags, Object marker) {
    return MainMenuRepository.buffer(flow, capacity, overflow, flags, marker);
  }

  public static final <T> Flow<T> buffered(Flow<? extends T> flow)
  {
    return FlowOperators.buffered(flow);
  }

  public static final <T> Flow<T> callbackFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block)
  {
    return LocalChannelDatabase.callbackFlow(block);
  }

  public static final <T> Flow<T> channelFlow(Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block)
  {
    return LocalChannelDatabase.channelFlow(block);
  }

  public static final void cancelConsumed(FlowCollector<?> collector)
  {
    FlowCollectors.cancelConsumed(collector);
  }

  /**
   * Takes a Continuation and returns Object, the Java view of a Kotlin suspending function.
   */
  public static final <T> Object emitAll(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel, Continuation<? super Unit> continuation)
  {
    return JsonStructurePrefHelper.emitAll(collector, channel, continuation);
  }

  public static final <T> Flow<T> conflate(Flow<? extends T> flow)
  {
    return MainMenuRepository.conflate(flow);
  }
}
