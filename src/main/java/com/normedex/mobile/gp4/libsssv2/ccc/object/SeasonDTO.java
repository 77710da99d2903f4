/*
 * Holds one season of a series as Gson maps it, with its episodes and finale flag, plus three
 * local fields that are not mapped from keys: index, selected and reversed. reverseEpisodes flips
 * the episode order in place, and the reversed flag keeps it from flipping more than once.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class SeasonDTO implements Serializable {

    /**
     * The empty-string defaults stay in place when the JSON omits these keys, because Gson runs
     * the field initialisers through the no-argument constructor.
     */
    @SerializedName("season")
    private String season = "";

    @SerializedName("season_name")
    private String seasonName = "";

    @SerializedName("content_id")
    private String contentId = "";

    @SerializedName("episode_count")
    private String episodeCount = "";

    @SerializedName("episodes")
    private ArrayList<EpisodeDTO> episodes = null;

    @SerializedName("is_finale")
    private boolean isFinale;

    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners = null;

    private int index = -1;

    private boolean selected = false;

    /**
     * Set once by reverseEpisodes and never cleared, so the order can be flipped only one time per
     * object.
     */
    private boolean reversed = false;

    public SeasonDTO() {

    }

    public String getEpisodeCount() {
        return episodeCount;
    }

    public ArrayList getEpisodes() {
        return episodes;
    }

    public String getSeason() {
        return season;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public boolean isFinale() {
        return isFinale;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setEpisodeCount(String episodeCount) {
        this.episodeCount = episodeCount;
    }

    /**
     * Replacing the list does not reset reversed, so a list set after a reversal is never
     * reversed.
     */
    public void setEpisodes(ArrayList episodes) {
        this.episodes = episodes;
    }

    public void setFinale(boolean isFinale) {
        this.isFinale = isFinale;
    }

    /**
     * Does nothing when enable is false, the list is null or empty, or it was already reversed.
     * For example, [e1, e2, e3] becomes [e3, e2, e1], and a second call leaves it as it is.
     * Passing false never restores the original order.
     */
    public void reverseEpisodes(boolean enable) {
        if (enable && episodes != null && !episodes.isEmpty() && !reversed) {
            Collections.reverse(episodes);
            reversed = true;
        }
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
