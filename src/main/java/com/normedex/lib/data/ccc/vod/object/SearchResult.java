/*
 * Describes one search result category: names, pictures, description, sort column, its programs
 * and an optional purchase. Lists and purchase start null; poster_banner is a single value beside
 * the poster_banners list.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class SearchResult {

    public String category_id = "";
    public String category_name = "";
    public String content_type = "";
    public String description = "";
    public String large_picture = "";
    public String poster_banner = "";
    public ArrayList<String> poster_banners = null;
    public ArrayList<Program> programs = null;
    public String promotion = "";
    public Purchase purchase = null;
    public String result_type = "";
    public String result_type_name = "";
    public String small_picture = "";
    public String sorting_column = "";
    public String program_publish_pics_type = "";

    public SearchResult() {

    }
}
