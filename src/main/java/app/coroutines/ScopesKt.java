/*
 * Static facade over ScopesImplKt whose methods forward their arguments unchanged. They turn a Job
 * into a Deferred, cancel a context's scope with a cause, cancel one job or cancel a context's
 * children. The $default variants pass mask and handler through as given.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class ScopesKt {
   public static final Deferred asDeferred(Job job) {
      return ScopesImplKt.asDeferred(job);
   }

   public static Deferred asDeferred$default(Job job, int mask, Object handler) {
      return ScopesImplKt.asDeferred$default(job, mask, handler);
   }

   public static final void cancelScope(CoroutineContext context, CancellationException cause) {
      ScopesImplKt.cancelScope(context, cause);
   }

   public static void cancelScope$default(CoroutineContext context, CancellationException cause, int mask, Object handler) {
      ScopesImplKt.cancelScope$default(context, cause, mask, handler);
   }

   public static final void cancelJob(Job job) {
      ScopesImplKt.cancelJob(job);
   }

   public static final void cancelChildren(CoroutineContext context) {
      ScopesImplKt.cancelChildren(context);
   }
}
