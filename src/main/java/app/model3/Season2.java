/*
 * Gson model for one season: its number, name, content id, episode count, finale flag, episode
 * list and banners, plus client-side flags. Series2 removes episodes from this episode list in
 * place and reads the ones that remain, and reverseEpisodes can flip the list's order once.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class Season2 implements Serializable {

    public String getEpisodeCount() {
        return episodeCount;
    }

    @SerializedName("season")
    private String season = "";

    @SerializedName("season_name")
    private String seasonName = "";

    @SerializedName("content_id")
    private String contentId = "";

    @SerializedName("episode_count")
    private String episodeCount = "";

    @SerializedName("is_finale")
    private boolean isFinale;

    public ArrayList<EpisodeInfo> getEpisodes() {
        return episodes;
    }

    @SerializedName("episodes")
    private ArrayList<EpisodeInfo> episodes = null;

    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners = null;

    public String getSeason() {
        return season;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public boolean isFinale() {
        return isFinale;
    }

    private int index = -1;

    private boolean marked = false;

    private boolean reversed = false;

    /**
     * Reverses the list in place only when asked, when there are episodes, and when it has not
     * already been reversed; the flag is never cleared, so a later call cannot restore the
     * original order.
     */
    public void reverseEpisodes(boolean shouldReverse) {
        if(shouldReverse && episodes != null && !episodes.isEmpty() && !reversed) {
            Collections.reverse(episodes);
            reversed = true;
        }
        return;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setEpisodeCount(String episodeCount) {
        this.episodeCount = episodeCount;
    }

    /**
     * Replaces the list without resetting reversed, so a new list still counts as reversed if the
     * old one was.
     */
    public void setEpisodes(ArrayList<EpisodeInfo> episodes) {
        this.episodes = episodes;
    }

    public void setFinale(boolean finale) {
        isFinale = finale;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
