package com.normedex.lib.data.config.object;

// Field names are the JSON keys used for deserialization
public class VideoTest {
    /**
     * Single-letter names must match the JSON keys exactly, so renaming one breaks parsing.
     */
    public int t;

    public String m;

    public String c;

    public String f;

    public String d;

}
