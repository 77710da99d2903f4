/*
 * Runs tasks in the background on singleton pools, each of which executes one task at a time in
 * submission order. The primary and secondary instances have separate queues and threads, so work
 * on one never waits behind the other.
 */
package app.task2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.normedex.lib.utils.Log;

public class TaskThreadPool {
    private static TaskThreadPool sPme = new TaskThreadPool();
    private static TaskThreadPool sPme2 = new TaskThreadPool();
    private static TaskThreadPool sPrimaryInstance = new TaskThreadPool();
    private static TaskThreadPool sSecondaryInstance = new TaskThreadPool();
    private ThreadPoolExecutor mThreadPoolExecutor;

    private TaskThreadPool() {
        int maxCapacity = 5000;
        long keepAliveTime = 60000;
        int maxPoolNum = 1;
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(maxCapacity);
        // With no core threads and a maximum of one, the executor starts a single worker when a
        // task is queued and ends it after 60 seconds idle, so an unused pool holds no thread.
        mThreadPoolExecutor = new ThreadPoolExecutor(0, maxPoolNum, keepAliveTime, TimeUnit.MILLISECONDS, blockingQueue);
    }

    public static TaskThreadPool getPrimaryInstance() {
        return sPrimaryInstance;
    }

    public static TaskThreadPool getSecondaryInstance() {
        return sSecondaryInstance;
    }

    public void execute(TaskRunnable runnable) {
        try {
            // When 5000 tasks are already waiting behind a busy worker, the executor rejects the
            // new one, which is logged and dropped.
            mThreadPoolExecutor.execute(new SafeTask(runnable));
        } catch (RejectedExecutionException e) {
            Log.log("TaskThread", "addToQueue() " + "Exception has happened!" + "Form rejected execution");
        }
    }

    private static class SafeTask implements Runnable {
        private Runnable task;

        public SafeTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            Runnable runnable = task;
            // A null task is skipped. Only Exception is caught, so an Error still propagates.
            if (runnable != null) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.log("TaskThread", "InnerTask : " + "Exception has happened," + "From internal operations!");
                }
            }
        }
    }
}
