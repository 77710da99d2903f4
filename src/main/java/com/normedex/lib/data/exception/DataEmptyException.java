/*
 * Checked exception that parsers in this package throw when a response parses but holds no
 * entries, such as an empty list.
 */
package com.normedex.lib.data.exception;

public class DataEmptyException extends Exception {

    private static final long serialVersionUID = -4128205217594225958L;

    public DataEmptyException(String detailMessage) {
        super(detailMessage);
    }

    public DataEmptyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DataEmptyException(Throwable throwable) {
        super(throwable);
    }
}
