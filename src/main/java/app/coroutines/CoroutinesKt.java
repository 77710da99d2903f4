/*
 * Static entry points that start a coroutine job. Each passes every argument unchanged to
 * CoroutinesImplKt.launch or launch$default and returns the Job it gives back, with no logic of
 * its own.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class CoroutinesKt {
   public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
      return CoroutinesImplKt.launch(scope, context, start, block);
   }

   public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object handler) {
      return CoroutinesImplKt.launch$default(scope, context, start, block, mask, handler);
   }
}
