/*
 * Static entry point that hands a failure and its source on to ErrorHandler.
 */
package app.util.errors;

public final class Errors {
    public static final void handle(Source<?> source, Throwable throwable) {
        ErrorHandler.handle(source, throwable);
    }

}
