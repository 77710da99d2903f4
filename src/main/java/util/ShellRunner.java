package util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs one shell command on a background thread and reports its standard output, its error
 * output and its exit code.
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
                    Process process = new ProcessBuilder("sh", "-c", command).start();
                    String output = read(process.getInputStream());
                    String error = read(process.getErrorStream());
                    int exitCode = process.waitFor();
                    callback.onOutput(output);
                    callback.onStderr(error);
                    callback.onExit(exitCode, command);
                } catch (Exception e) {
                    callback.onError(e.toString());
                }
            }
        }, "shell-runner").start();
    }

    private static String read(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line);
        }
        reader.close();
        return text.toString();
    }
}
