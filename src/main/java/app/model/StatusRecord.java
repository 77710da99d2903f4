/*
 * Plain holder for a status code with a title and message, defaulting to 0 and empty strings.
 */
package app.model;

public class StatusRecord {

    public int status;
    public String title;
    public String message;

    public StatusRecord() {
        status = 0;
        title = "";
        message = "";
    }
}
