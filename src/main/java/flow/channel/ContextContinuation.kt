/*
 * Wraps a continuation to report a different context, while resumption still goes to the delegate.
 * callerFrame links the stack to the delegate when the delegate is a stack frame.
 */
package flow.channel

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class ContextContinuation<in T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {
    override val callerFrame: CoroutineStackFrame? get() = delegate as? CoroutineStackFrame
    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }
    override fun getStackTraceElement(): StackTraceElement? = null
}
