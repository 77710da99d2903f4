package com.normedex.mobile.gp4.libsssv2.net;

import java.util.concurrent.Executor;

import app.net.CancellableTask;

/**
 * The background call of the libsssv2 clients, on the app's task machinery.
 */
public abstract class ApiCall<Params, Progress, Result> extends CancellableTask<Params, Progress, Result> {
    /** Runs calls in parallel. */
    public static final Executor EXECUTOR = CancellableTask.THREAD_POOL_EXECUTOR;

    /** True once the call has delivered its result (or was cancelled and has ended). */
    public boolean isFinished() {
        // Pending and running both read false here. Only the FINISHED status counts.
        return getStatus() == TaskStatus.FINISHED;
    }
}
