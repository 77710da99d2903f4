/*
 * Provides executors for tasks: a fresh thread pool for background work on each request, and one
 * shared executor that posts work to the Android main thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the {@link java.util.concurrent.Executor}s used to run tasks.
 */
public final class TaskExecutors {

    /**
     * Created eagerly when the class loads; holds the main-thread executor that
     * getMainThreadExecutor returns.
     */
    private static final TaskExecutors INSTANCE = new TaskExecutors();

    /**
     * Background pool sizing.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Sized from the processor count: with 4 processors the core size is 5 and the maximum is 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final Executor mainThreadExecutor;

    public TaskExecutors() {
        mainThreadExecutor = new MainThreadExecutor();
    }

    /**
     * Creates a new {@link Executor} that runs tasks in the background.
     */
    public static ExecutorService newBackgroundExecutor() {

        ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );

        // Idle threads, core ones included, end after one second, so an unused pool shrinks to
        // zero threads.
        backgroundExecutor.allowCoreThreadTimeOut(true);

        return backgroundExecutor;
    }

    /**
     * An {@link Executor} that runs tasks on the main thread.
     */
    public static Executor getMainThreadExecutor() {
        return INSTANCE.mainThreadExecutor;
    }

    private static final class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable command) {
            // Posts to a Handler on the main Looper, so the command runs later on the main thread
            // even when execute is called from that thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
