/*
 * Runs doInBackground on an executor and delivers its result on the main thread, in the style of
 * android.os.AsyncTask. The constructor wraps doInBackground in a FutureTask whose done() reads
 * the result and posts finish to the main looper. finish then calls onCancelled or onPostExecute,
 * depending on the cancel flag, and marks the task FINISHED. executeOnExecutor is the only way to
 * start a task and moves it from PENDING to RUNNING, so each instance runs once. The default
 * executor is a serial queue that passes one task at a time to the shared pool.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task in the manner of android.os.AsyncTask: doInBackground runs on an executor,
 * onPostExecute (or onCancelled once cancelled) runs on the main thread. A task runs once.
 */
public abstract class CancellableTask<Params, Progress, Result> {

    /**
     * Moves only forward: PENDING until executeOnExecutor, RUNNING until finish runs on the main
     * thread, then FINISHED.
     */
    public enum TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    /** Runs tasks in parallel. */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(4, 16, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /** Runs tasks one after another, in the order they were started (the default of execute). */
    public static final Executor executor = new SerialExecutor();

    /** The executor of GET requests: in parallel. */
    public static final Executor GET = THREAD_POOL_EXECUTOR;

    /**
     * volatile because executeOnExecutor writes it on the caller's thread while finish writes
     * FINISHED on the main thread.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;
    /**
     * Kept apart from the future's own state so that finish can still tell a cancel from a normal
     * end after the future is done. A cancel that arrives after done() but before finish runs also
     * leads to onCancelled.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final FutureTask<Result> future;
    private Params[] params;

    public CancellableTask() {
        // The callable reads the params field, which executeOnExecutor fills before it hands the
        // future to the executor.
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // get() does not block here, since done() runs after completion; a cancelled
                    // future throws CancellationException and leaves result null.
                    result = get();
                } catch (InterruptedException | CancellationException e) {
                    // cancelled: result stays null
                } catch (ExecutionException e) {
                    // A throw from doInBackground is rethrown on the worker thread, so finish is
                    // not posted and neither onPostExecute nor onCancelled runs.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                }
                final Result posted = result;
                // Posting to the main looper makes the callbacks run on the UI thread, whichever
                // worker finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish(posted);
                    }
                });
            }
        };
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final CancellableTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(executor, params);
    }

    @SafeVarargs
    public final CancellableTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A second call, whether the task is running or finished, throws IllegalStateException.
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + (status == TaskStatus.RUNNING ? "already running." : "finished."));
        }
        status = TaskStatus.RUNNING;
        // onPreExecute runs synchronously on the calling thread, before any background work is
        // queued.
        onPreExecute();
        this.params = params;
        exec.execute(future);
        return this;
    }

    private void finish(Result result) {
        // Checks the flag, not the result: a cancelled task gets onCancelled even when
        // doInBackground returned a value.
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        status = TaskStatus.FINISHED;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so the finish that done() then posts
        // finds it set.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** True once doInBackground has returned, was cancelled or failed. */
    public final boolean isDone() {
        return future.isDone();
    }

    public final TaskStatus getStatus() {
        return status;
    }

    private static class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        private Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            // Each runnable is wrapped so that the next queued one starts in finally, even when
            // this one throws.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts a chain only when nothing is active. For example, with A running, B and C
            // wait in tasks and A's finally starts B.
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            // active becomes null when the queue is empty, which lets the next execute start a new
            // chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }
}
