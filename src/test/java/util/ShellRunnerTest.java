/*
 * Checks that `ShellRunner` reads stderr while the command runs. The command writes 100000 bytes
 * to stderr before printing "done" to stdout, which can only finish if that stream is drained.
 * Callbacks record stdout, stderr and the exit code, and either exit or error releases a latch
 * waited on for 20 seconds.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ShellRunnerTest {

    @Test
    public void aCommandWritingMoreErrorOutputThanThePipeHoldsBeforeItsOutputFinishes() throws Exception {
        final String[] result = new String[3];
        // One count, released by `onExit` or `onError`, whichever comes first.
        final CountDownLatch exited = new CountDownLatch(1);
        ShellRunner.execute("yes error | head -c 100000 >&2; echo done", new ShellRunner.ShellCallback() {
            @Override
            public void onOutput(String output) {
                result[0] = output;
            }

            @Override
            public void onError(String error) {
                exited.countDown();
            }

            @Override
            public void onStderr(String output) {
                result[1] = output;
            }

            @Override
            public void onExit(int exitCode, String description) {
                result[2] = String.valueOf(exitCode);
                exited.countDown();
            }
        });

        assertTrue("the command did not finish", exited.await(20, TimeUnit.SECONDS));
        // Includes the newline that echo appends.
        assertEquals("done\n", result[0]);
        // "yes error" repeats "error\n" without end; "head -c 100000" cuts it to exactly 100000
        // ASCII bytes, hence 100000 characters.
        assertEquals(100000, result[1].length());
        assertEquals("0", result[2]);
    }
}
