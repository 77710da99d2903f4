/*
 * Holds a slot's start and end both as long values and as strings.
 */
package com.normedex.lib.data.freevideo.object;

public class ShowTime {

    public long unix_start = 0l;
    public long unix_end = 0l;
    public String start = "";
    public String end = "";

}
