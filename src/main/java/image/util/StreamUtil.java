/*
 * Copies streams with an optional progress check that can stop the copy part-way. It also drains
 * or closes streams while ignoring any errors they throw.
 */
package image.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {

	public interface ProgressCheck {
		boolean shouldContinue(int current, int total);
	}

	public static boolean copyStream(InputStream is, OutputStream os, ProgressCheck progressCheck, int bufferSize) throws IOException {
		// available() may report 0, so total then falls back to 512000 bytes, and progress can
		// pass that total.
		int total = is.available();
		if (total <= 0) {
			total = 512000; // 500 Kb
		}

		byte[] bytes = new byte[bufferSize];
		int count;

		// On a stop, false is returned without flushing; the output stays partly written and
		// neither stream is closed here.
		if (shouldStopCopy(progressCheck, 0, total)) return false;

		int current = 0;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);

			current += count;
			if (shouldStopCopy(progressCheck, current, total)) return false;
		}
		os.flush();

		return true;
	}

	/**
	 * Reads to the end in 32 KB chunks so the remaining bytes are consumed before closing; read
	 * errors are ignored and the stream is closed in every case.
	 */
	public static void drainAndClose(InputStream is) {
		byte[] buffer = new byte[0x8000];
		try {
			while (is.read(buffer, 0, buffer.length) != -1) {
			}
		} catch (IOException ignored) {
		} finally {
			closeSilently(is);
		}
	}

    /**
     * A stop request counts only before 75% of total: with total 1000 and current 800 the ratio is
     * 80, so copying continues even if shouldContinue returns false.
     */
    private static boolean shouldStopCopy(ProgressCheck progressCheck, int current, int total) {
        return progressCheck != null && !progressCheck.shouldContinue(current, total)
                && (current * 100 / total) < 75;
    }

	public static void closeSilently(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception ignored) {
		}
	}

}
