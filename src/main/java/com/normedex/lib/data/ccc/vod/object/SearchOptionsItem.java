/*
 * Holds one search option's picture, score, content id, type, names and short comment, all empty
 * by default.
 */
package com.normedex.lib.data.ccc.vod.object;

public class SearchOptionsItem {

    public String picture = "";
    public String score = "";
    public String content_type = "";
    public String content_id = "";
    public String content_name = "";
    public String display_name = "";
    public String simple_comment = "";

    public SearchOptionsItem() {

    }
}
