package app.task2;

/**
 * A task that can be queued on a {@link TaskThreadPool}.
 */
public interface TaskRunnable extends Runnable {
}
