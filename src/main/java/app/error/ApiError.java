package app.error;

/**
 * An error the backend or the client reports: a code such as "ERR0x0005519" and a message for the user.
 */
public class ApiError {
    private String code;
    private String message;

    /**
     * The no-argument constructor and setters let a JSON parser fill the fields by reflection.
     */
    public ApiError() {
    }

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Either field may be null here and then prints as "null".
        return "ApiError{code='" + code + "', message='" + message + "'}";
    }
}
