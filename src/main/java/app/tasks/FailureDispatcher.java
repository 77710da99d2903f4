package app.tasks;

import java.util.concurrent.Executor;

import app.async.OnFailureListener;
import app.async.Task;
import app.async.TaskListener;

/**
 * Internal implementation of {@link app.async.TaskListener} used to execute callbacks
 * in a backing task upon its completion.
 * <p/>
 * <p>An instance of this class holds a failure callback and the {@link
 * java.util.concurrent.Executor} on which it should be invoked, and it provides the
 * logic to dispatch the listener.</p>
 *
 * @param <TResult> The result type of the {@link app.tasks.CompletableTask} linked to this listener.
 */
public final class FailureDispatcher<TResult> implements TaskListener<TResult> {

    /**
     * Serializes listener calls made through this dispatcher; the lock is per instance, so
     * separate dispatchers do not block each other.
     */
    private final Object lock = new Object();
    private Executor executor;
    private OnFailureListener failureListener;

    /**
     * Creates a new FailureDispatcher wrapping
     * the {@code listener} on the {@code executor}.
     */
    FailureDispatcher(Executor executor, OnFailureListener listener) {
        this.failureListener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {

        // Only a finished task with an exception is dispatched; canceled and successful tasks are
        // ignored.
        if (!task.isSuccessful() && !task.isCanceled()) {

            // Post result to the provided executor.
            executor.execute(
                    new Runnable() {
                        @Override
                        public final void run() {
                            // The listener may run on any thread the executor picks, so the read
                            // of the field happens under the lock.
                            synchronized (lock) {
                                if (failureListener != null) {
                                    failureListener.onFailure(task.getException());
                                }
                            }
                        }
                    }
            );
        }
    }
}
