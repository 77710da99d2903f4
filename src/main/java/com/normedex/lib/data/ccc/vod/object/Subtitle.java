/*
 * Holds a subtitle's id and language, with an offset starting at 0.
 */
package com.normedex.lib.data.ccc.vod.object;

public class Subtitle {

    public String id = "";
    public String language = "";
    public Integer offset = 0;

    public Subtitle() {

    }
}
