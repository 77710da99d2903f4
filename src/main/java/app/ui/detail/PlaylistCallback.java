/*
 * Declares callbacks for selecting an episode, playing, receiving program and series data, and
 * retrying.
 */
package app.ui.detail;

import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.Series2;

public interface PlaylistCallback {
    void onEpisodeSelected(EpisodeInfo episode);

    void onPlay();

    void onDataLoaded(ProgramDetail programInfo, Series2 seriesInfo);

    void onRetry();
}
