/*
 * Pairs a numeric response code with its display text; both are set in the constructor and only
 * read afterwards.
 */
package app.iap;

public class ErrorMessage {
    private int code;
    private String message;

    public ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
