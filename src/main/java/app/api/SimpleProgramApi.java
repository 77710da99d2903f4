/*
 * Declares two series program fetches with identical parameters. One keeps any earlier request
 * running; the other, marked IfIdle, is implemented so that it drops the earlier request.
 */
package app.api;

import app.net.RequestTask;

public interface SimpleProgramApi {

    void fetchSimpleProgramBySeries(String seriesId, String season, String episode, String videoType, String groupId, RequestTask.ResultListener listener);

    void fetchSimpleProgramBySeriesIfIdle(String seriesId, String season, String episode, String videoType, String groupId, RequestTask.ResultListener listener);
}
