/*
 * Gson model for a series and its seasons, with lookups that find an episode, or the next episode,
 * by content id. The first getSeasons or getFlatEpisodes call tags each visited episode with its
 * Season2 and moves each episode whose video type is set and is not F from its season list into
 * the shared episodes list; later calls reuse that split. When searchCombinedList is true, lookups
 * search the flat list, which stays null and finds nothing until the split has run.
 * prepareEpisodes runs the split and stamps the picture type on episodes.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Series2 implements Serializable {

    public Boolean getHasSeasons() {
        return hasSeasons;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getProgramPublishPicType() {
        return programPublishPicType;
    }

    @SerializedName("series_id")
    private String seriesId = "";

    @SerializedName("content_id")
    private String contentId = "";

    @SerializedName("has_seasons")
    private Boolean hasSeasons = false;

    @SerializedName("seasons")
    private ArrayList<Season2> seasons = null;

    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners = null;

    @SerializedName("program_publish_pic_type")
    private String  programPublishPicType = "";

    /**
     * Null until getSeasons or getFlatEpisodes builds it; it holds only the moved episodes, not
     * those left in the season lists.
     */
    private ArrayList<EpisodeInfo> episodes = null;

    /**
     * Returns null for a null or empty id; ids are compared ignoring case, and the first match in
     * list or season order wins. The season path calls getSeasons, so it also triggers the split.
     */
    public EpisodeInfo findEpisode(String contentId, boolean searchCombinedList) {
        if(contentId == null || contentId.equalsIgnoreCase("")) {
            return null;
        }
        if(searchCombinedList) {
            //search within the flattened episodes list
            return findEpisodeInList(contentId, this.episodes);
        } else {
            for (Season2 season : getSeasons()) {
                EpisodeInfo episode = findEpisodeInSeason(contentId, season);
                if (episode != null) {
                    return episode;
                }
            }
        }
        return null;
    }

    /**
     * With searchCombinedList set, the next item comes from the flat list; otherwise each season
     * is tried in turn, and wrapAround returns a season's first episode after its last.
     */
    public EpisodeInfo findNextEpisodeAcrossSeasons(String contentId, boolean searchCombinedList, boolean wrapAround) {
        if(contentId == null || contentId.equalsIgnoreCase("")) {
            return null;
        }
        if(searchCombinedList) {
            return findNextEpisode(contentId, this.episodes, wrapAround);
        } else {
            ArrayList<Season2> seasons = getSeasons();
            for (Season2 season : seasons) {
                EpisodeInfo episode = findNextInSeason(contentId, season, wrapAround);
                if (episode != null) {
                    return episode;
                }
            }
            //current season has no result
            if (seasons.size() > 1) {
                // Cross-season step. Example: with seasons S1 and S2, the current episode last in
                // S1 and wrapAround false, S1 yields nothing, the episode's tagged season has
                // index 0, and the first episode of S2 is returned. Any exception, such as an
                // empty next season, ends in null.
                try {
                    EpisodeInfo currentEpisode = findEpisode(contentId, false);
                    if (currentEpisode != null) {
                        Season2 currentSeason = currentEpisode.getExtraDetail();
                        if (currentSeason != null) {
                            int currentIndex = seasons.indexOf(currentSeason);
                            if (currentIndex >= 0 && (currentIndex + 1) < seasons.size()) {
                                return seasons.get(currentIndex + 1).getEpisodes().get(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    //do nothing with the exception
                }
            }
        }
        return null;
    }

    private EpisodeInfo findEpisodeInList(String contentId, ArrayList<EpisodeInfo> episodeList) {
        if(episodeList != null && !episodeList.isEmpty()) {
            for(EpisodeInfo episode : episodeList) {
                if(contentId.equalsIgnoreCase(episode.getContentId())) {
                    return episode;
                }
            }
        }
        return null;
    }

    /**
     * Returns the item after the first match, e.g. a match at index 0 of three gives index 1. A
     * match on the last item gives the first item only when wrapAround is true; otherwise the scan
     * goes on and returns null unless a later item has the same id.
     */
    private EpisodeInfo findNextEpisode(String contentId, ArrayList<EpisodeInfo> episodeList, boolean wrapAround) {
        if(episodeList != null && !episodeList.isEmpty()) {
            int max = episodeList.size();
            for (int i = 0; i < max; i++) {
                if (contentId.equalsIgnoreCase(episodeList.get(i).getContentId())) {
                    if ((i + 1) < max) {
                        return episodeList.get(i + 1);
                    } else if (wrapAround) {
                        return episodeList.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * fallbackVal is passed on as wrapAround.
     */
    private EpisodeInfo findNextInSeason(String contentId, Season2 season, boolean fallbackVal) {
        if(season == null) return null;
        return findNextEpisode(contentId, season.getEpisodes(), fallbackVal);
    }

    private EpisodeInfo findEpisodeInSeason(String contentId, Season2 season) {
        if(season == null) return null;
        return findEpisodeInList(contentId, season.getEpisodes());
    }

    /**
     * Returns a fresh empty list when seasons is null, without building the flat list. Otherwise
     * it runs the split on the first call; remove(k) shifts later items down, so k-- makes the
     * next pass read the item that moved into slot k.
     */
    public ArrayList<Season2> getSeasons() {
        if(seasons == null) {
            return new ArrayList<>();
        }
        if(episodes == null) {
            episodes = new ArrayList<>();
            //move non-free episodes out into the flattened 'episodes' list
            for(int i = 0; i < seasons.size(); i++) {
                Season2 season = seasons.get(i);
                ArrayList<EpisodeInfo> eps = season.getEpisodes();
                if(eps != null && !eps.isEmpty()) {
                    for(int k = 0; k < eps.size(); k++) {
                        EpisodeInfo episode = eps.get(k);
                        episode.setExtraDetail(season);
                        String videoType = episode.getVideoType();
                        // Episodes with a null or F video type stay in their season list.
                        if (videoType != null && !videoType.equalsIgnoreCase("F")) {
                            episodes.add(eps.remove(k));
                            k--;
                        }
                    }
                }
            }
        }

        return seasons;
    }

    /**
     * Same split as getSeasons; null seasons or null episode lists are skipped.
     */
    public ArrayList<EpisodeInfo> getFlatEpisodes() {
        // Unlike getSeasons, a null seasons still yields an empty flat list that is kept; both
        // methods share the one episodes field, so whichever runs first does the split.
        if(episodes == null) {
            episodes = new ArrayList<>();
            //move non-free episodes out into the flattened 'episodes' list
            for(int i = 0; seasons != null && i < seasons.size(); i++) {
                Season2 season = seasons.get(i);
                ArrayList<EpisodeInfo> eps = season.getEpisodes();
                for(int k = 0; eps != null && k < eps.size(); k++) {
                    EpisodeInfo episode = eps.get(k);
                    episode.setExtraDetail(season);
                    String videoType = episode.getVideoType();
                    if(videoType != null && !videoType.equalsIgnoreCase("F")) {
                        episodes.add(eps.remove(k));
                        k--;
                    }
                }
            }
        }
        return episodes;
    }

    /**
     * getSeasons performs the split before the loop runs, so the note reaches only episodes still
     * in season lists; the final getFlatEpisodes call returns the list already built.
     */
    public void prepareEpisodes() {
        for(Season2 s : getSeasons()) {
            if(s.getEpisodes() == null) continue;
            for(EpisodeInfo e : s.getEpisodes()) {
                e.setNote(programPublishPicType);
            }
        }
        getFlatEpisodes();
    }
}
