/*
 * Writes image-loader messages to Android logcat under ImageLoader.TAG. Every public method goes
 * through one private log method that the static enabled flag gates, and verbose() also needs
 * setVerbose(true). Format arguments are applied only when some are passed.
 */
package image.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {

	private static volatile boolean enabled = true;
	private static volatile boolean verbose;

	public static void verbose(String message, Object... args) {
		if (verbose) log(Log.DEBUG, null, message, args);
	}


    private static void log(int priority, Throwable ex, String message, Object... args) {
		if (!enabled) return;

		// With no args the message is logged as given, so a literal "%" in it is not read as a
		// format specifier.
		if (args.length > 0) message = String.format(message, args);

		String log;
		if (ex == null) {
			log = message;
		} else {
			// When the message is null, the exception's own message is used, and the full stack
			// trace follows on the next line.
			String logMessage = message == null ? ex.getMessage() : message;
			String logBody = Log.getStackTraceString(ex);
			log = String.format("%1$s\n%2$s", logMessage, logBody);
		}
		Log.println(priority, ImageLoader.TAG, log);
	}

	public static void error(String message, Object... args) {
		log(Log.ERROR, null, message, args);
	}

	public static void errorThrowable(Throwable ex) {
		log(Log.ERROR, ex, null);
	}

	public static void info(String message, Object... args) {
		log(Log.INFO, null, message, args);
	}

	public static void warn(String message, Object... args) {
		log(Log.WARN, null, message, args);
	}

	public static void setVerbose(boolean b) {
		verbose = b;
	}
}
