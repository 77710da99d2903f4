package app.task;

/**
 * 此介面定義執行緒實際要做的事，一般實作在 {@link Runnable#run()} 方法中
 */
public interface Task extends Runnable {
}
