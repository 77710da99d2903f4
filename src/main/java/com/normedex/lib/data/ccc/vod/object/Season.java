/*
 * Holds one season's identity, episode list and banners, and formats them for logging.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class Season {

    public boolean isOtherSeason = false;
    public String season = "";
    public String season_name = "";
    public String content_id = "";
    public String episode_count = "";
    /**
     * Starts null, not false, so three states are possible; unboxing while null throws.
     */
    public Boolean is_finale = null; // 是否為最後一集(是不是大結局)
    public ArrayList<Episode> episodes = null;
    public ArrayList<String> poster_banners = null;

    public Season() {

    }

    @Override
    public String toString() {
        String ret = "";

        // Episode counts appear only when episodes is non-null; otherwise the output is like "< 1,
        // Season 1, abc > ".
        if (episodes != null) {
            ret = "< " + season + ", " + season_name + ", " + content_id + " >, episodes.size = " + episodes.size() + ", episode_count = " + episode_count;
        } else {
            ret = "< " + season + ", " + season_name + ", " + content_id + " > ";
        }

        return ret;
    }


}
