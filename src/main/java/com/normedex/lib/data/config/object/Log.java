/*
 * Logging settings read from the configure JSON's log key.
 */
package com.normedex.lib.data.config.object;

public class Log {
    public boolean is_enable;
    public String sampling;
    public int function;
    public int interval;
}
