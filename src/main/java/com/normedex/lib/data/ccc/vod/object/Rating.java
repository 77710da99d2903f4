/*
 * Holds a rating's id, name and weight, plus an age that stays null when unset.
 */
package com.normedex.lib.data.ccc.vod.object;

public class Rating {

    public int id = 0;
    public String name = "";
    public float weight = 0;

    public Integer age = null;

    public Rating() {

    }
}
