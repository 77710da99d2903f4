package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.async.DefaultExecutors;
import app.async.OnFailureListener;
import app.async.OnSuccessListener;
import app.async.Task;
import app.async.TaskListener;

/**
 * Implementation class for {@link app.async.Task}, a promise to provide a result at a later time.
 * <p/>
 * {@code CompletableTask} consumers can register listeners that will be called on the executor
 * the listener was registered with.
 */
public final class CompletableTask<TResult> extends Task<TResult> {

    private final Object lock = new Object();
    /**
     * Set to null once listeners have been notified; after that, addListener must not append to
     * it.
     */
    private List<TaskListener<TResult>> listeners = new ArrayList<>();
    /**
     * Volatile because isCanceled reads it without taking the lock.
     */
    private volatile boolean canceled;
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Whether the {@code CompletableTask} has reached a terminal state; either completed, canceled
     * or in error.
     */
    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    /**
     * Returns the result of the task immediately. If the task has failed, its exception is
     * thrown wrapped in a RuntimeException.
     */
    @Override
    public final TResult getResult() {

        synchronized (lock) {

            if (exception != null) {
                // A failed task never returns its result; callers must check isSuccessful or
                // getException first.
                throw new RuntimeException(exception);
            }

            return result;
        }
    }

    /**
     * Returns the exception that caused this task to fail (if task has failed), null otherwise.
     */
    @Override
    public final Exception getException() {

        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Whether the task was canceled.
     */
    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    /**
     * Whether the task completed successfully (i.e. not cancelled or error).
     */
    @Override
    public final boolean isSuccessful() {

        synchronized (lock) {
            // A task counts as successful even with a null result, as long as no exception was
            // set.
            return complete && !isCanceled() && exception == null;
        }
    }

    /**
     * Registers an {@link app.async.TaskListener} to be called when the task
     * completes, and returns the task.
     * If the task has already completed, the listener will be invoked immediately.
     */
    private Task<TResult> addListener(TaskListener<TResult> listener) {

        boolean complete;

        synchronized (lock) {

            // The completion check and the list append share one lock, so a listener either joins
            // the list or is called below, never both and never neither.
            complete = isComplete();

            if (!complete) {
                listeners.add(listener);
            }
        }

        if (complete) {
            // Called outside the lock, so a listener added after completion runs on the caller's
            // thread for dispatch.
            listener.onComplete(this);
        }

        return this;
    }

    /**
     * Notifies all registered listeners and drops the list.
     */
    private void notifyListeners() {

        // Listeners are called while holding the lock; a dispatcher only posts to its executor, so
        // nothing here re-enters the task's lock from another thread.
        synchronized (lock) {
            for (TaskListener<TResult> listener : listeners) {
                try {
                    listener.onComplete(this);
                } catch (RuntimeException re) {
                    // An exception from one listener stops the loop, so later listeners are not
                    // notified and the list is not cleared.
                    throw re;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            listeners = null;
        }
    }

    /**
     * Registers a failure callback on the specified executor.
     */
    @Override
    public final Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addListener(new FailureDispatcher<TResult>(executor, listener));
    }

    /**
     * Registers a failure callback on the default executor.
     */
    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(DefaultExecutors.defaultExecutor(), listener);
    }

    /**
     * Registers a success callback on the specified executor.
     */
    @Override
    public final Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return addListener(new SuccessDispatcher<TResult>(executor, listener));
    }

    /**
     * Registers a success callback on the default executor.
     */
    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(DefaultExecutors.defaultExecutor(), listener);
    }

    /**
     * Marks the {@code CompletableTask} as failed and notifies any of the listeners. Does nothing
     * if task is already finished.
     */
    public final void setException(Exception e) {

        synchronized (lock) {

            // Only the first of setResult or setException takes effect; later calls are ignored.
            if (complete) {
                return;
            }

            complete = true;
            exception = e;

            // Wakes any thread waiting on the lock for completion.
            lock.notifyAll();

            notifyListeners();
        }
    }

    /**
     * Marks the {@code CompletableTask} as successfully completed. Does nothing if task is already
     * finished.
     */
    public final void setResult(TResult result) {

        synchronized (lock) {

            if (complete) {
                return;
            }

            complete = true;
            this.result = result;

            lock.notifyAll();

            notifyListeners();
        }
    }
}
