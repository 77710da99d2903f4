/*
 * Wraps a single String value set once at construction.
 */
package app.model2;

public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
