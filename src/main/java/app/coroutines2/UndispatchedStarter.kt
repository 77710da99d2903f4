/*
 * Starts suspend blocks directly in the calling thread instead of through a dispatcher.
 * startCoroutineUndispatched hands its outcome to a completion continuation. invokeUndispatched2
 * completes a ScopedCoroutine and then returns the value, throws the failure, or returns
 * COROUTINE_SUSPENDED while the block or its children are still running.
 */
package app.coroutines2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.ScopedCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import app.coroutines.COMPLETING_RETRY
import app.coroutines.COMPLETING_WAITING_CHILDREN
import app.coroutines.CompletedExceptionally
import app.coroutines.unwrap

// Runs the block in the current thread, with the completion's context installed, until it first suspends
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val probeCompletion = probeCoroutineCreated(completion)
    val r = try {
        val context = completion.context
        // The completion's thread context elements are installed for the synchronous part. They
        // are restored in finally, before the completion is resumed.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A failure in the first synchronous segment goes to the completion and is not rethrown to
        // the caller.
        probeCompletion.resumeWith(Result.failure(e))
        return
    }
    if (r !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probeCompletion.resumeWith(Result.success(r as T))
    }
}

// Runs the block directly with this coroutine as its completion and returns its result, or COROUTINE_SUSPENDED
public fun <T, R> ScopedCoroutine<T>.invokeUndispatched2(receiver: R, block: suspend R.() -> T): Any? {
    val blockResult = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Thrown exceptions are wrapped so they go through the same completion path as a normal
        // result.
        CompletedExceptionally(e)
    }

    if (blockResult === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED // suspended
    } else {
        val result = makeCompletingOnce(blockResult)
        // still waiting for children to complete
        if (result === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (result is CompletedExceptionally) {
            throw result.cause
        }

        return unwrap(result)
    }
}
