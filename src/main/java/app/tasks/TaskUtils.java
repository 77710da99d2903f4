package app.tasks;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import app.async.OnFailureListener;
import app.async.OnSuccessListener;
import app.async.Task;
import app.async.TaskCompletionSource;

/**
 * Helpers for working with tasks.
 */
public final class TaskUtils {

    public static <TResult> TResult awaitResult(Task<TResult> task) throws ExecutionException {

        // Waits for the task to succeed or fail, then returns its result or throws an
        // ExecutionException with the task's exception as the cause.
        BlockingCallback<TResult> callback = new BlockingCallback<>();
        Executor direct = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        task.addOnSuccessListener(direct, callback);
        task.addOnFailureListener(direct, callback);
        try {
            callback.latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ExecutionException(e);
        }

        if (task.isSuccessful()) {
            return task.getResult();
        }

        throw new ExecutionException(task.getException());
    }

    public static void checkNotMainThread(String msg) {

        // Compares loopers, so calling this from the main thread throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    /**
     * A callback that counts down its latch once the task succeeds or fails.
     */
    public static final class BlockingCallback<TResult> implements
            OnFailureListener,
            OnSuccessListener<TResult> {

        public final CountDownLatch latch;

        public BlockingCallback() {
            // A count of one, so either callback releases a waiter and a second call has no
            // effect.
            this.latch = new CountDownLatch(1);
        }

        @Override
        public void onFailure(Exception e) {
            latch.countDown();
        }

        @Override
        public void onSuccess(TResult unused) {
            latch.countDown();
        }
    }

    /**
     * Sets the result of the {@link java.util.concurrent.Callable} to a task. The
     * callable is executed on the given executor. Will catch
     * any exceptions thrown by the callable and bubble out the failure.
     */
    public final <TResult> Task<TResult> executeCallable(
            Executor executor,
            final Callable<TResult> callable) {

        final TaskCompletionSource<TResult> source =
                new TaskCompletionSource<>();

        // An executor that rejects the task, e.g. because it has been shut down, fails the
        // returned task instead of throwing to the caller.
        try {

            executor.execute(
                    new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                source.setResult(callable.call());
                            } catch (Exception e) {
                                source.setException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            source.setException(e);
        }

        return source.getTask();
    }
}
