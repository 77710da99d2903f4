/*
 * Holds a series id, its seasons, an optional separate other_season, and a code choosing how
 * episode pictures are published.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class Series {



    public String series_id = "";
    public String content_id = "";
    public Boolean has_seasons = null;
    public ArrayList<Season> seasons = null;
    public ArrayList<String> poster_banners = null;
    public Season other_season = null;
    public String program_publish_pic_type = "";

    /**
     * Known values for program_publish_pic_type; nothing here checks that the field holds one of
     * them.
     */
    public static final String PROGRAM_PUBLISH_PIC_TYPE_EPISODE_BUTTON = "p";
    public static final String PROGRAM_PUBLISH_PIC_TYPE_EPISODE_PREVIEW_IMAGE = "l";

    public Series() {

    }
}
