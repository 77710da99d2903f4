/*
 * Declares a series information fetch by series id, reported to an untyped listener.
 */
package app.api;

import app.net.RequestTask;

public interface SeriesInfoApi {
    void fetchSeriesInfo(String seriesId, RequestTask.ResultListener listener);
}
