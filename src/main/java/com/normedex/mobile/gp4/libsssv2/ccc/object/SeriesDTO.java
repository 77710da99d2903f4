/*
 * Holds a series and its seasons as Gson maps them, and adds episode lookups. The first getSeasons
 * or getExtraEpisodes call links every episode to its season. It moves episodes whose video type
 * is set and not "F" into the shared extraEpisodes list. Both lookups call getSeasons first, then
 * search either the extras or the seasons in order.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeriesDTO implements Serializable {

    @SerializedName("series_id")
    private String seriesId;

    @SerializedName("content_id")
    private String contentId;

    @SerializedName("seasons")
    private ArrayList<SeasonDTO> seasons;

    @SerializedName("has_seasons")
    private Boolean hasSeasons;

    @SerializedName("program_publish_pic_type")
    private String programPublishPicType;

    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners;

    /**
     * Stays null until the first getSeasons call that finds seasons, or the first getExtraEpisodes
     * call; both methods reuse it after that.
     */
    private ArrayList extraEpisodes;

    public SeriesDTO() { }

    private EpisodeDTO findEpisodeInSeason(String contentId, SeasonDTO season) {
        if (season == null) {
            return null;
        }

        return findEpisodeInList(contentId, season.getEpisodes());
    }

    /**
     * Returns the first episode whose content id matches contentId, ignoring case, or null.
     * contentId must not be null; the public callers check this.
     */
    private EpisodeDTO findEpisodeInList(String contentId, ArrayList episodes) {
        if (episodes != null && !episodes.isEmpty()) {
            for (Object object : episodes) {
                EpisodeDTO episode = (EpisodeDTO) object;
                if (contentId.equalsIgnoreCase(episode.getContentId())) {
                    return episode;
                }
            }
        }

        return null;
    }

    private EpisodeDTO findNextEpisodeInSeason(String contentId, SeasonDTO season, boolean rollback) {
        if (season == null) {
            return null;
        }

        return findNextEpisodeInList(contentId, season.getEpisodes(), rollback);
    }

    /**
     * Returns the element after the match. A match in the last position returns the first element
     * only when rollback is set. For [a, b, c], b gives c, and c gives a with rollback or null
     * without it.
     */
    private EpisodeDTO findNextEpisodeInList(String contentId, ArrayList episodes, boolean rollback) {

        if (episodes != null && !episodes.isEmpty()) {
            int size = episodes.size();
            for (int i = 0; i < size; i++) {
                EpisodeDTO episode = (EpisodeDTO) episodes.get(i);
                if (contentId.equalsIgnoreCase(episode.getContentId())) {
                    if (i + 1 < size) {
                        return (EpisodeDTO) episodes.get(i + 1);
                    }
                    else if (rollback) {
                        return (EpisodeDTO) episodes.get(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Null or empty ids return at once, so the helpers never call equalsIgnoreCase on null.
     */
    public EpisodeDTO findEpisode(String contentId, boolean isExtra) {
        if (contentId == null || contentId.equalsIgnoreCase("")) {
            return null;
        }

        if(isExtra){
            // getSeasons builds extraEpisodes on first use; with no seasons it stays null and the
            // list search then returns null.
            getSeasons();
            return findEpisodeInList(contentId, extraEpisodes);
        }
        else {
            ArrayList<SeasonDTO> list = getSeasons();
            for (SeasonDTO season : list) {
                EpisodeDTO episode = findEpisodeInSeason(contentId, season);
                if(episode != null) {
                    return episode;
                }
            }
        }

        return null;
    }

    public EpisodeDTO findNextEpisode(String contentId, boolean isExtra, boolean rollback) {
        if (contentId == null || contentId.equalsIgnoreCase("")) {
            return null;
        }

        if(isExtra){
            getSeasons();
            return findNextEpisodeInList(contentId, extraEpisodes, rollback);
        }
        else {
            ArrayList<SeasonDTO> list = getSeasons();
            for (SeasonDTO season : list) {
                EpisodeDTO episode = findNextEpisodeInSeason(contentId, season, rollback);
                if(episode != null) {
                    return episode;
                }
            }

            // This runs only when no season gave a next episode, such as the last episode of a
            // season with rollback off. With S1 [a, b] and S2 [c, d], b yields c.
            if(list.size() > 1) {
                try{
                    EpisodeDTO episode = findEpisode(contentId, false);
                    if (episode != null) {
                        SeasonDTO season = episode.getSeason();
                        if (season != null) {
                            // indexOf uses equals, which SeasonDTO does not override, so it finds
                            // the exact season object that getSeasons stored on the episode.
                            int index = list.indexOf(season);
                            if (index >= 0 && index + 1 < list.size()) {
                                // A next season whose episode list is null or empty throws here,
                                // and the catch turns that into a null result.
                                return (EpisodeDTO) list.get(index + 1).getEpisodes().get(0);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // ignore
                }
            }
        }

        return null;
    }

    public Boolean getHasSeasons() {
        return hasSeasons;
    }

    /**
     * With no seasons, it returns a fresh empty list that is not stored, and extraEpisodes stays
     * null. Otherwise the split runs only on the first call. Seasons with a null or empty episode
     * list are skipped.
     */
    public ArrayList getSeasons() {
        if (seasons == null) {
            return new ArrayList();
        }
        else if(extraEpisodes == null) {
            extraEpisodes = new ArrayList();
            for (int i = 0; i < seasons.size(); i++) {
                SeasonDTO season = seasons.get(i);
                ArrayList episodes = season.getEpisodes();
                if(episodes != null && !episodes.isEmpty()) {
                    for (int j = 0; j < episodes.size(); j++) {
                        EpisodeDTO episode = (EpisodeDTO) episodes.get(j);
                        // findNextEpisode uses this back link to reach the following season.
                        episode.setSeason(season);

                        // Episodes with a video type other than "F" move to the extra list
                        String type = episode.getVideoType();
                        if(type != null && !type.equalsIgnoreCase("F")) {
                            // Removing an episode shifts the next one into slot j, so j-- makes
                            // the loop test that slot again. For [F1, X, F2], X leaves at j = 1
                            // and F2 is then checked at j = 1. A null type stays in the season.
                            extraEpisodes.add(episodes.remove(j));
                            j--; // because add & remove
                        }
                    }
                }
            }
        }

        return seasons;
    }

    public String getProgramPublishPicType() {
        return programPublishPicType;
    }

    public String getSeriesId() {
        return seriesId;
    }

    /**
     * Same split as getSeasons, but throws if any season's episode list is null; with no seasons
     * the list stays empty.
     */
    public ArrayList getExtraEpisodes() {
        // Shares extraEpisodes with getSeasons, so whichever method runs first does the split and
        // the other returns the list unchanged.
        if(extraEpisodes == null) {
            extraEpisodes = new ArrayList();
            for (int i = 0; seasons != null && i < seasons.size(); i++) {
                SeasonDTO season = seasons.get(i);
                ArrayList episodes = season.getEpisodes();
                for (int j = 0; j < episodes.size(); j++) {
                    EpisodeDTO episode = (EpisodeDTO) episodes.get(j);
                    episode.setSeason(season);

                    // Episodes with a video type other than "F" move to the extra list
                    String type = episode.getVideoType();
                    if(type != null && !type.equalsIgnoreCase("F")) {
                        extraEpisodes.add(episodes.remove(j));
                        j--; // because add & remove
                    }
                }
            }
        }
        return extraEpisodes;
    }

    /**
     * Copies the series pic type onto every regular episode; episodes already moved to the extras
     * do not get it. Seasons without an episode list are skipped.
     */
    public void applyPublishPicType() {
        ArrayList<SeasonDTO> seasons = getSeasons();
        for (SeasonDTO season: seasons) {
            ArrayList<EpisodeDTO> episodes = season.getEpisodes();
            if (episodes == null) continue;
            for (EpisodeDTO ep: episodes) {
                ep.setExtra(programPublishPicType);
            }
        }

        // Builds the extra episode list if it is not built yet.
        getExtraEpisodes();
    }
}
