/*
 * Holds a pronunciation entry's id and name, both defaulting to empty strings.
 */
package com.normedex.lib.data.ccc.vod.object;

public class Pronunciation {

    public String id = "";
    public String name = "";

    public Pronunciation() {

    }
}
