package com.normedex.lib.player.exceptions;

/**
 * Checked exception with no extra fields; getMessage only defers to Exception.
 */
public class VodMediaErrorException extends Exception {
    /**
     * Returns the detail message string of this throwable.
     *
     * @return the detail message string of this {@code Throwable} instance
     * (which may be {@code null}).
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
