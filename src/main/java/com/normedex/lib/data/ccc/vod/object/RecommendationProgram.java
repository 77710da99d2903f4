/*
 * Holds one recommended program's display fields as public values and renders a short debug
 * string. Genres, countries and pronunciation are flat strings here, not lists; rating,
 * poster_banners and category_id start null.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class RecommendationProgram {

    public static final String VIDEO_TYPE_F = "F"; // Free
    public static final String VIDEO_TYPE_TRIAL = "T";
    public static final String VIDEO_TYPE_B = "B";
    public String content_id = "";
    public String content_type = "";
    public Boolean is_series = false;
    public String series_id = "";
    public String season = "";
    public String episode = "";
    public Boolean is_finale = false; // 是否為最後一集(是不是大結局)
    public String episode_count = "";
    public String display_count = "";
    public String season_name = "";
    public String episode_name = "";
    public String title = "";
    public String english_title = "";
    public String original_title = "";
    public String picture = "";
    public String simple_comment = "";
    public String secondary_mark = "";
    public ArrayList<String> poster_banners = null;
    public String charge_mode = "";
    public Rating rating = null;
    public String quality = "";
    /**
     * Primitive boolean, so unlike the Boolean fields it can never be null.
     */
    public boolean uiAccessable = false;
    public String video_image = "";
    public String original_date = "";

    public String video_type = "";
    public String group_id = "";


    public String feature = "";
    public String score = "";
    public String f_genres = "";
    public String f_countries = "";
    public String f_pronunciation = "";
    public String release_year = "";
    public String first_publish_date = "";
    public String sorting_number = "";
    /**
     * Has no initializer, so it is null rather than "" until set.
     */
    public String category_id;

    public RecommendationProgram() {

    }

    @Override
    public String toString() {
        // Object's toString adds the class name and identity hash after the fields; null fields
        // print as "null".
        return "(" + title + ", content_id = " + content_id + ", is_series = " + is_series + ", " + season_name + ", " + episode_name + ") - " + super.toString();
    }
}
