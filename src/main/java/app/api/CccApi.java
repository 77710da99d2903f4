/*
 * Declares the series, season, episode and group lookups and a cancel call behind one interface.
 * The lookups take seriesId first, and most also take season and episode strings. Each lookup
 * reports to an untyped result listener.
 */
package app.api;

import app.net.RequestTask;

public interface CccApi {
    void cancel();

    void fetchSeasonInfo(String seriesId, String season, RequestTask.ResultListener listener);

    void fetchEpisodeInfo(String seriesId, String episode, RequestTask.ResultListener listener);

    void fetchProgramsBySeries(String seriesId, String season, String episode, String videoType, String groupId, RequestTask.ResultListener listener);

    void fetchGroupInfo(String seriesId, String season, String episode, RequestTask.ResultListener listener);
}
