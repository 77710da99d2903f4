/*
 * Starts sh -c with the command on a new thread and drains standard output there, while a second
 * thread drains standard error; then it waits for exit. Results arrive as onOutput, onStderr and
 * onExit in that order, or as onError. Every callback runs on the worker thread, not the caller's.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs one shell command line (redirections allowed) on a worker thread and reports its output,
 * its error output and its exit code.
 */
public class ShellRunner {

    public interface ShellCallback {
        void onOutput(String output);

        void onError(String error);

        void onStderr(String output);

        void onExit(int exitCode, String description);
    }

    public static void execute(final String command, final ShellCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Process process = new ProcessBuilder("sh", "-c", command).start();
                    // Reading both pipes at once keeps the process from blocking on a full error
                    // pipe while output is still being read.
                    FutureTask<String> stderrTask = new FutureTask<String>(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            return readAll(process.getErrorStream());
                        }
                    });
                    new Thread(stderrTask).start();
                    String output = readAll(process.getInputStream());
                    String stderr = stderrTask.get();
                    int exitCode = process.waitFor();
                    callback.onOutput(output);
                    callback.onStderr(stderr);
                    callback.onExit(exitCode, command + " exited with " + exitCode);
                } catch (Exception e) {
                    // A failure to start, read or wait lands here with the exception message,
                    // which may be null.
                    callback.onError(e.getMessage());
                }
            }
        }).start();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
