package app.error;

/**
 * Somehow shows the high level application what happened
 */
public class ErrorInfo {

    /**
     * despatcher holds only the class name taken from the Class passed in, so a null Class fails
     * at construction with a NullPointerException.
     */
    private String despatcher = null;
    private String method = null;
    private int source = -1;
    /**
     * degree stays 0 unless copied from a parent error, so a chain of wrappers keeps the depth of
     * the innermost error.
     */
    private int degree = 0;
    private String message = null;
    private String code = null;
    private String extra = null;

    private ErrorInfo parentError = null;

    /**
     * Object dispatch this error
     *
     * @param despatcher : Class dispatch this error
     * @param method     : Method execution in
     * @param source     : Source an error code originated
     * @param message    : Message tell the high level application what happened
     * @param code       : Error code
     */
    public ErrorInfo(Class despatcher, String method, int source, String message, String code) {
        this.despatcher = despatcher.getName();
        this.method = method;
        this.code = code;
        this.message = message;
        this.source = source;
    }

    @Override
    public String toString() {
        // Values are concatenated without escaping, so a message containing a quote or backslash
        // yields text that is not valid JSON; extra is never written out.
        String json = "{" +
                "\"despatcher\": \"" + despatcher + "\", " +
                "\"method\": \"" + method + "\", " +
                "\"source\": " + source + ", " +
                "\"message\": \"" + message + "\", " +
                "\"code\": \"" + code + "\", " +
                "\"degree\": " + degree + ", " +
                (parentError != null ? "\"parentError\": " + parentError : "\"parentError\": null") +
                "}";
        return json;
    }

    /**
     * Takes the method name from the current stack trace
     */
    public ErrorInfo(Class despatcher, int source, String message, String code) {
        this.despatcher = despatcher.getName();
        // Index 3 skips getStackTrace, this constructor and the frame above it, and names the
        // caller's caller; calling it through another helper shifts which method is recorded.
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        this.code = code;
        this.message = message;
        this.source = source;
    }

    public ErrorInfo(Class despatcher, int source, String message, String code, String extra) {
        this.despatcher = despatcher.getName();
        // Same stack depth rule as the constructor above: adding a wrapper layer changes the
        // recorded method name.
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        this.code = code;
        this.message = message;
        this.source = source;
        this.extra = extra;
    }

    /**
     * A new error dispatched by despatcher that wraps an earlier error
     */
    public ErrorInfo(Class despatcher, ErrorInfo parentError) {
        this.despatcher = despatcher.getName();
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        // Code, message, source and degree are copied, so the wrapper reports the same values as
        // the error it wraps; a null parentError fails here.
        code = parentError.getCode();
        message = parentError.getMessage();
        source = parentError.getSource();
        degree = parentError.getDegree();
        this.parentError = parentError;
    }

    public String getCode() {
        return code;
    }


    public int getDegree() {
        return degree;
    }

    public String getMessage() {
        return message;
    }

    public int getSource() {
        return source;
    }
}
