/*
 * Declares three callbacks for episode selection, for loaded program and series data, and for
 * episode readiness.
 */
package app.ui.detail;

import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.Series2;

/**
 * Common listener for episode selection interactions
 */
public interface EpisodeCallback {
    void onEpisodeSelected(EpisodeInfo item);

    void onDataLoaded(ProgramDetail programDetail, Series2 series);

    void onEpisodesReady();
}
