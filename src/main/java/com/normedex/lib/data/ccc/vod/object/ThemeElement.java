/*
 * Pairs a data string with its schema string, both empty by default.
 */
package com.normedex.lib.data.ccc.vod.object;

public class ThemeElement {

    public String data = "";
    public String schema = "";

    public ThemeElement() {

    }
}
